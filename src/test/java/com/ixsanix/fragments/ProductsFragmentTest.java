/*
 * Tests My Products, which shows two horizontal lists: the first product group's products and the
 * immersion modules. Each comes from its own download and is also stored in the database, where
 * GroupBO and Immersion read it. The tests check the content shown, that a download replaces stale
 * stored lists, and that buying waits on a first launch even when the two downloads finish out of
 * order. They also cover opening a product, the product grid and the immersion screen, the warning
 * for a user without immersion, and returning from the buy page. open() sets main, products and
 * modules; other tests set them directly.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsanix.AppDriver;
import com.ixsanix.BO.GroupBO;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.R;
import com.ixsanix.activities.BuyProductActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.dbflow.AppDatabase;
import com.ixsanix.db.dbflow.Immersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** "My Products": the main group and the immersion modules, both downloaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class ProductsFragmentTest {

    private MainActivity main;
    private TwoWayView products, modules;

    /** Logs in, opens My Products from the menu and waits for both downloads. */
    private View open(String email, String password) {
        main = AppDriver.login(email, password);
        View v = AppDriver.open(main, R.id.btnMyProducts).getView();
        products = v.findViewById(R.id.verticalLayoutAgr);
        modules = v.findViewById(R.id.verticalLayoutImmersion);
        // Both downloads are done when the product list has children and the module list shows
        // exactly two.
        AppDriver.waitUntil(() -> products.getChildCount() > 0 && modules.getChildCount() == 2);
        return v;
    }

    /**
     * Reads the name from a laid-out child, so index i must be on screen.
     */
    private static String name(TwoWayView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void showsDownloadedProductsAndModules() {
        View v = open(AppDriver.EMAIL, AppDriver.PASSWORD);
        assertEquals("Core Programs", ((TextView) v.findViewById(R.id.txtAgrHeader)).getText().toString());
        assertEquals("Starter Program", name(products, 0));
        assertEquals("Module 2", name(modules, 1));
        // Besides the views, the downloaded group and both modules must have been stored in the
        // database.
        assertEquals("Core Programs", GroupBO.getFirst().getName());
        assertEquals(2, Immersion.getImmersion().getModules().size());
    }

    @Test
    public void downloadsReplaceTheStoredLists() {
        main = AppDriver.login();
        // Stores an old group with a single product (id 9) before the screen opens, so it starts
        // from stale data; the wait below only passes once the download has overwritten it.
        AppDatabase.storeProductsData(JsonBO.getProductGroups("{\"groups\":[{\"name\":\"Old\",\"products\":[{\"id\":9,"
                + "\"name\":\"Old product\",\"description\":\"\",\"image\":\"https://media.example/old.png\",\"items\":[]}]}]}"));
        // Stale immersion with haveImmersion false and a single module, so a count of two can only
        // come from the download.
        AppDatabase.storeImmersiondata(JsonBO.getImmersion("{\"haveImmersion\":false,\"modules\":[{\"number\":1,"
                + "\"items\":[{\"name\":\"Old\",\"availableAt\":0,\"access\":false,\"order\":1}]}]}"));
        View v = AppDriver.open(main, R.id.btnMyProducts).getView();
        products = v.findViewById(R.id.verticalLayoutAgr);
        modules = v.findViewById(R.id.verticalLayoutImmersion);
        // Waits on the stored data rather than the views, then checks that the views followed.
        AppDriver.waitUntil(() -> "Core Programs".equals(GroupBO.getFirst().getName())
                && Immersion.getImmersion().getModules().size() == 2);
        assertEquals("Starter Program", name(products, 0));
        assertEquals(2, modules.getChildCount());
    }

    /** On a first launch buy waits for the immersion, which may arrive before the products. */
    @Test
    public void firstLaunchWaitsForBothDownloads() {
        main = AppDriver.login();
        // Lets the login's own background work finish first, so that only the tasks started by My
        // Products are caught in held.
        AppDriver.waitForBackgroundTasks();
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks queued after this are kept in held and not run, so both downloads stay
        // pending until the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        View v = AppDriver.open(main, R.id.btnMyProducts).getView();
        // Drops activities started earlier so that the null check afterwards sees only what the
        // buy tap did.
        shadowOf(main).clearNextStartedActivities();
        v.findViewById(R.id.buttonBuyImmersion).performClick();
        // With both downloads pending, tapping buy starts nothing.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Exactly two tasks are waiting, one per download. Running the second before the first,
        // with the main looper idled after each to deliver its result, has the later queued
        // download finish first.
        assertEquals(2, held.size());
        held.get(1).run();
        shadowOf(Looper.getMainLooper()).idle();
        held.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever the finishing order, both lists end up filled.
        assertEquals("Starter Program", name(v.findViewById(R.id.verticalLayoutAgr), 0));
        assertEquals(2, ((TwoWayView) v.findViewById(R.id.verticalLayoutImmersion)).getChildCount());
    }

    @Test
    public void opensAProduct() {
        open(AppDriver.EMAIL, AppDriver.PASSWORD);
        products.performItemClick(products.getChildAt(0), 0, 0);
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductDetailFragment);
        assertEquals("Starter Program", ((TextView) main.findViewById(R.id.txtProdName)).getText().toString());
    }

    @Test
    public void seeAllOpensTheGrid() {
        open(AppDriver.EMAIL, AppDriver.PASSWORD);
        main.findViewById(R.id.txtAgrSeeAll).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductsGridFragment);
        assertEquals("Core Programs", ((TextView) main.findViewById(R.id.txtProdGridTitle)).getText().toString());
    }

    @Test
    public void seeAllImmersionWithAccess() {
        // Gives the default user immersion access, so see-all and module taps open the immersion
        // screen instead of warning.
        AppDriver.grant("immersion");
        open(AppDriver.EMAIL, AppDriver.PASSWORD);
        main.findViewById(R.id.txtImmersionSeeAll).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ImmersionFragment);
        // One tab per downloaded module.
        assertEquals(2, ((TabHost) AppDriver.shown(main).getView().findViewById(R.id.tabHostImmModules)).getTabWidget().getTabCount());
    }

    @Test
    public void opensAModuleWithAccess() {
        AppDriver.grant("immersion");
        open(AppDriver.EMAIL, AppDriver.PASSWORD);
        modules.performItemClick(modules.getChildAt(0), 0, 0);
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ImmersionFragment);
        // Tapping the first module opens the immersion screen on tab 0.
        assertEquals(0, ((TabHost) AppDriver.shown(main).getView().findViewById(R.id.tabHostImmModules)).getCurrentTab());
    }

    @Test
    public void withoutImmersionSeeAllWarnsAndModulesStayShut() {
        // This user has no immersion, so see-all shows the warning and a module tap leaves My
        // Products on screen.
        open("bob@example.com", "secret2");
        main.findViewById(R.id.txtImmersionSeeAll).performClick();
        AppDriver.waitUntil(() -> AppDriver.dialogShows("You don't have immersion."));
        modules.performItemClick(modules.getChildAt(0), 0, 0);
        AppDriver.waitUntil(() -> true);
        assertTrue(AppDriver.shown(main) instanceof ProductsFragment);
    }

    @Test
    public void buyImmersionStaysUnpaid() {
        View v = open("bob@example.com", "secret2");
        // The buy-immersion button is shown to a user without immersion.
        assertEquals(View.VISIBLE, v.findViewById(R.id.buttonBuyImmersionWrapper).getVisibility());
        v.findViewById(R.id.buttonBuyImmersion).performClick();
        Intent buy = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BuyProductActivity.class.getName(), buy.getComponent().getClassName());
        // The immersion buy link carries the user id 2, and the page is started with request code
        // 103.
        assertEquals("https://clients.appservice.example/buy/immersion/immersion?user=2", buy.getStringExtra("URL"));
        assertEquals(103, buy.getIntExtra("REQUEST_CODE", 0));
        // Hands back result code 102 for that request. The screen is expected to rebuild, so the
        // test waits for a view other than v and then for its two modules.
        shadowOf(main).receiveResult(buy, 102, null);
        AppDriver.waitUntil(() -> AppDriver.shown(main) != null && AppDriver.shown(main).getView() != v);
        View reloaded = AppDriver.shown(main).getView();
        AppDriver.waitUntil(() -> ((TwoWayView) reloaded.findViewById(R.id.verticalLayoutImmersion)).getChildCount() == 2);
        // After the rebuild the buy button is still shown, so the returned result did not grant
        // immersion.
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.buttonBuyImmersionWrapper).getVisibility());
    }
}
