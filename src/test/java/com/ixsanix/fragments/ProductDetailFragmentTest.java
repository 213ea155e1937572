/*
 * Opens the first product of My Products and tests its detail screen as a user without access
 * (price, description, no download button) and as a user given access with AppDriver.grant("1").
 * With access it covers the favourite star, downloading, deleting and stopping a download, and
 * playing a file, which opens a viewer and is logged by the tracking service. It also covers the
 * buy page and going back. open() sets the fields main and items, which row() and manual() read,
 * so every test calls open() before them.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.BO.ProductBO;
import com.ixsanix.Downloader;
import com.ixsanix.R;
import com.ixsanix.activities.BuyProductActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.listeners.PlayButtonListener;
import com.ixsanix.utils.MyFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A product opened from My Products: the data file's "Starter Program" with a pdf and an mp4. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailFragmentTest {

    /**
     * Link of the product's first item. It is the key the Downloader is asked about, the value
     * expected in the tracking log, and the input from which manual() derives the local file path.
     */
    private static final String MANUAL = "https://media.example/files/starter-manual.pdf";

    private MainActivity main;
    private ListView items;

    /** Logs in, opens the first product of My Products once both lists came, and waits for its first row. */
    private View open(String email, String password) {
        main = AppDriver.login(email, password);
        View list = AppDriver.open(main, R.id.btnMyProducts).getView();
        TwoWayView products = list.findViewById(R.id.verticalLayoutAgr), modules = list.findViewById(R.id.verticalLayoutImmersion);
        // Both lists must be filled before a product is tapped; the module list is expected to
        // hold exactly two entries, as in ProductsFragmentTest.
        AppDriver.waitUntil(() -> products.getChildCount() > 0 && modules.getChildCount() == 2);
        // Taps the first product by its laid-out child at position 0, so at least one child must
        // exist; the wait above ensures it.
        products.performItemClick(products.getChildAt(0), 0, 0);
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductDetailFragment);
        View v = AppDriver.shown(main).getView();
        items = v.findViewById(R.id.lvProductItems);
        AppDriver.waitUntil(() -> items.getChildCount() > 0);
        return v;
    }

    /**
     * Waits for children again on every call, since the item list can be redrawn after a download
     * or delete. Only the first row, the "Manual" item, is ever read.
     */
    private View row(int id) {
        AppDriver.waitUntil(() -> items.getChildCount() > 0);
        return items.getChildAt(0).findViewById(id);
    }

    /**
     * Waits for a dialog with the given text, then presses its positive button. The cast assumes
     * the latest dialog is an AlertDialog.
     */
    private static void confirm(String question) {
        AppDriver.waitUntil(() -> AppDriver.dialogShows(question));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Local path the app uses for the manual's link; whether this file exists is how the tests
     * tell a finished download from a deleted one.
     */
    private File manual() {
        return new File(MyFileUtils.GetFilePathFromUrl(main, MANUAL));
    }

    @Test
    public void withoutAccessShowsThePriceAndNoDownloads() {
        View v = open("bob@example.com", "secret2");
        assertEquals("Starter Program", ((TextView) v.findViewById(R.id.txtProdName)).getText().toString());
        assertEquals("Twelve weeks of training for beginners.", ((TextView) v.findViewById(R.id.txtProdDesc)).getText().toString());
        assertEquals("$49.00", ((Button) v.findViewById(R.id.btnProdDetailPrice)).getText().toString());
        // Without access the favourite star is hidden and the price is shown; with access it is
        // the other way round, as the next test checks.
        assertEquals(View.GONE, v.findViewById(R.id.btnProdDetailFavorite).getVisibility());
        assertEquals("Manual", ((TextView) row(R.id.txtProductItemName)).getText().toString());
        assertEquals(View.GONE, row(R.id.btnProductItemDownload).getVisibility());
    }

    @Test
    public void starMarksAndUnmarksAFavourite() {
        AppDriver.grant("1");
        View v = open(AppDriver.EMAIL, AppDriver.PASSWORD);
        assertEquals(View.GONE, v.findViewById(R.id.btnProdDetailPrice).getVisibility());
        v.findViewById(R.id.btnProdDetailFavorite).performClick();
        assertTrue(ProductBO.isFavorite(1));
        v.findViewById(R.id.btnProdDetailFavorite).performClick();
        assertFalse(ProductBO.isFavorite(1));
    }

    @Test
    public void priceTappedTwiceOpensTheBuyPage() {
        View v = open("bob@example.com", "secret2");
        Button price = v.findViewById(R.id.btnProdDetailPrice);
        // The first tap only relabels the price button to "BUY"; the second one starts the buy
        // page for a result.
        price.performClick();
        assertEquals("BUY", price.getText().toString());
        price.performClick();
        Intent buy = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BuyProductActivity.class.getName(), buy.getComponent().getClassName());
        // The buy link carries product id 1 and the logged-in user's id 2.
        assertEquals("https://clients.appservice.example/buy/product/1?user=2", buy.getStringExtra("URL"));
        assertEquals(101, buy.getIntExtra("REQUEST_CODE", 0));
    }

    @Test
    public void downloadsDeletesAndStopsAFile() {
        // Reports external storage as mounted so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.grant("1");
        open(AppDriver.EMAIL, AppDriver.PASSWORD);
        row(R.id.btnProductItemDownload).performClick();
        AppDriver.waitUntil(() -> manual().exists() && row(R.id.btnProductItemPlay).getVisibility() == View.VISIBLE);
        // Once the file is present, the same download button deletes it, after a confirmation.
        row(R.id.btnProductItemDownload).performClick();
        confirm("Do you really want to delete this item?");
        AppDriver.waitUntil(() -> !manual().exists());

        List<Runnable> held = new ArrayList<>();
        // From here on every AsyncTask is queued in held and never run, so the new download stays
        // in progress. That is what lets the stop question appear and lets isDownloadingFile
        // report true.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        row(R.id.btnProductItemDownload).performClick();
        assertTrue(Downloader.getInstance(main).isDownloadingFile(MANUAL));
        row(R.id.btnProductItemDownload).performClick();
        // Tapping the button while the file is downloading asks to stop instead of starting again.
        confirm("Do you really want stop downloading of this item?");
        AppDriver.waitUntil(() -> !Downloader.getInstance(main).isDownloadingFile(MANUAL));
        // The file never arrived, so the play button stays hidden after the stop.
        assertEquals(View.GONE, row(R.id.btnProductItemPlay).getVisibility());
    }

    @Test
    public void playOpensTheDownloadedFileAndLogsIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.grant("1");
        open(AppDriver.EMAIL, AppDriver.PASSWORD);
        row(R.id.btnProductItemDownload).performClick();
        AppDriver.waitUntil(() -> row(R.id.btnProductItemPlay).getVisibility() == View.VISIBLE);
        row(R.id.btnProductItemPlay).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewer intent points at the same local file the download wrote.
        assertEquals(manual().getPath(), view.getData().getPath());
        // Polls the tracking endpoint for user 1 until a log entry lists the played manual's link
        // under searchByHref.
        AppDriver.waitUntil(() -> HttpRequest.get("https://clients.appservice.example/web-api/tracking/mobile?userId=1")
                .body().contains("\"searchByHref\":\"" + MANUAL + "\""));
    }

    /** Issue 25: a downloaded file opens from a listener made with another activity than the main one. */
    @Test
    public void playOpensADownloadedFileFromAnyActivity() throws Exception {
        // A plain Activity, not MainActivity, is used to build the listener, and the file is
        // created in that activity's own files folder.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(other.getFilesDir(), "guide.pdf");
        assertTrue(file.createNewFile());
        // The listener is given the other activity, a link, the local path, a title and null, and
        // is clicked with a null view.
        new PlayButtonListener(other, "https://media.example/guide.pdf", file.getPath(), "Guide", null).onClick(null);
        // The viewer is started from the activity the listener was built with, and the intent's
        // data path is the file given to it.
        assertEquals(file.getPath(), shadowOf(other).getNextStartedActivity().getData().getPath());
    }

    @Test
    public void backReturnsToMyProducts() {
        open(AppDriver.EMAIL, AppDriver.PASSWORD);
        // Back from the detail screen must land on the products list, not on the dashboard.
        main.onBackPressed();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ProductsFragment);
    }
}
