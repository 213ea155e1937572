/*
 * Tests the products grid that the dashboard's btnDashPodcasts button opens. It checks that the
 * grid shows the downloaded first group and that a download replaces a stale stored group. It also
 * checks the favourites filter and its behaviour while the download is pending or arrives after
 * the screen has been left, as well as opening a product and going back. openGrid() needs main to
 * be set by a login first and returns only once the adapter has items and the progress bar is
 * hidden.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixsanix.AppDriver;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.dbflow.AppDatabase;
import com.ixsanix.db.dbflow.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The products grid, opened by the dashboard's "AGR System" button. */
@RunWith(RobolectricTestRunner.class)
public class ProductsGridFragmentTest {

    private MainActivity main;

    /** Opens the grid from the dashboard and waits until it shows the downloaded group. */
    private GridView openGrid() {
        main.findViewById(R.id.btnDashPodcasts).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductsGridFragment);
        GridView grid = AppDriver.shown(main).getView().findViewById(R.id.gridViewProductsMain);
        // Requiring the progress bar to be hidden, not just items in the adapter, means the grid
        // is past its download and not only showing stored data.
        AppDriver.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && AppDriver.shown(main).getView().findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
        return grid;
    }

    /**
     * First adapter item as a Product; the adapter must not be empty.
     */
    private static String first(GridView grid) {
        return ((Product) grid.getAdapter().getItem(0)).getName();
    }

    @Test
    public void showsTheDownloadedGroup() {
        main = AppDriver.login();
        GridView grid = openGrid();
        assertEquals("Core Programs", ((TextView) main.findViewById(R.id.txtProdGridTitle)).getText().toString());
        assertEquals("Starter Program", first(grid));
    }

    @Test
    public void downloadReplacesTheStoredGroup() {
        main = AppDriver.login();
        // Stores an old group first; waiting for the title to become "Core Programs" proves the
        // download replaced it.
        AppDatabase.storeProductsData(JsonBO.getProductGroups("{\"groups\":[{\"name\":\"Old\",\"products\":[{\"id\":9,"
                + "\"name\":\"Old product\",\"description\":\"\",\"image\":\"https://media.example/old.png\",\"items\":[]}]}]}"));
        GridView grid = openGrid();
        TextView title = main.findViewById(R.id.txtProdGridTitle);
        AppDriver.waitUntil(() -> "Core Programs".equals(title.getText().toString()));
        assertEquals("Starter Program", first(grid));
    }

    @Test
    public void favouritesFilterShowsOnlyFavourites() {
        // Grants access to product 1 so the detail screen offers the favourite star.
        AppDriver.grant("1");
        main = AppDriver.login();
        GridView grid = openGrid();
        // With the filter on and nothing starred yet, the grid is empty.
        main.findActionBarsView(R.id.btnShowFavorites).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        // Turns the filter off again so that position 0 is the first product of the whole group.
        main.findActionBarsView(R.id.btnShowFavorites).performClick();
        grid.performItemClick(null, 0, 0);
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductDetailFragment);
        main.findViewById(R.id.btnProdDetailFavorite).performClick();
        // Back from the detail screen rebuilds the grid, so a new GridView is looked up; one tap
        // on the filter then shows just the product starred on the detail screen.
        main.onBackPressed();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductsGridFragment);
        GridView again = AppDriver.shown(main).getView().findViewById(R.id.gridViewProductsMain);
        main.findActionBarsView(R.id.btnShowFavorites).performClick();
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("Starter Program", first(again));
    }

    /**
     * With nothing stored the grid waits for its download: favorites can be turned on and off
     * meanwhile and stay shown when it arrives, and one that arrives after leaving is handled
     * without its screen.
     */
    @Test
    public void favouritesAndLeavingBeforeTheDownload() {
        main = AppDriver.login();
        // Waits for the login's tasks first, so that held catches only the grid's download.
        AppDriver.waitForBackgroundTasks();
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        main.findViewById(R.id.btnDashPodcasts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = AppDriver.shown(main).getView().findViewById(R.id.gridViewProductsMain);
        View favourites = main.findActionBarsView(R.id.btnShowFavorites);
        // Three taps while the download is held leave the filter on, since an odd number of
        // toggles turns it on.
        favourites.performClick();
        favourites.performClick();
        favourites.performClick();
        // Delivers the download while the filter is on; with no favourites stored the grid stays
        // empty.
        runAll(held);
        assertEquals(0, grid.getAdapter().getCount());
        // A fourth tap turns the filter off and shows the downloaded product.
        favourites.performClick();
        assertEquals("Starter Program", first(grid));

        // Leaves the grid, opens it once more, which holds a second download, and leaves again.
        // That download's result then arrives with no grid on screen, and the dashboard must still
        // be shown.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnDashPodcasts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        runAll(held);
        assertTrue(AppDriver.shown(main) instanceof DashboardFragment);
    }

    /**
     * Runs held tasks first-in first-out until none is left, including any that running ones add.
     * It then idles the main looper so their results are delivered.
     */
    private static void runAll(List<Runnable> held) {
        while (!held.isEmpty())
            held.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAProduct() {
        main = AppDriver.login();
        openGrid().performItemClick(null, 0, 0);
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductDetailFragment);
        assertEquals("Starter Program", ((TextView) main.findViewById(R.id.txtProdName)).getText().toString());
    }

    @Test
    public void backGoesToTheDashboard() {
        main = AppDriver.login();
        openGrid();
        main.onBackPressed();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof DashboardFragment);
        // Going back also restores the dashboard's title.
        assertTrue(main.getTitle().toString().contains("Dashboard"));
    }
}
