/*
 * Exercises the how-to videos list through its UI: listing, searching, filtering by download state
 * and body part, streaming, downloading and deleting, thumbnail loading and pull to refresh. Most
 * tests start with openVideos, which logs in, opens the fragment and waits for both server videos
 * to be listed. It sets main and list, which rows, row and file then read. Some tests replace the
 * AsyncTask executor to decide when background work runs and when its result arrives.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.BodyActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.activities.VideoPlayActivity;
import com.ixsanix.db.Excercise;
import com.ixsanix.utils.pictureManager.core.PictureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Needs the stand-in server (data.json videos: "Lateral raise" 95 s Shoulders, "Front squat" 120 s Legs, Calves).
@RunWith(RobolectricTestRunner.class)
public class HowToVideosFragmentTest {

    /**
     * Set by openVideos or by the test itself before any helper reads it.
     */
    private MainActivity main;
    private ListView list;

    private void openVideos() {
        main = AppDriver.login();
        HowToVideosFragment videos = AppDriver.open(main, R.id.btnHowToVideos);
        list = (ListView) videos.getView().findViewById(android.R.id.list);
        // The list's adapter wraps the rows in a HeaderViewListAdapter because the list carries a
        // header holding the search box. The wait ends once both server videos are in.
        AppDriver.waitUntil(() -> list.getAdapter() != null && rows().getCount() == 2);
    }

    @SuppressWarnings("unchecked")
    private ArrayAdapter<Excercise> rows() {
        // Unwraps the header adapter so that counts and items refer to video rows only, never the
        // header. The unchecked cast assumes the wrapped adapter holds Excercise items.
        return (ArrayAdapter<Excercise>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private View row(int position) {
        // Builds a fresh row view through the adapter, with no view to recycle. The row therefore
        // reflects the adapter's current item even if the ListView has not laid it out yet.
        return rows().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private File file(String name) {
        // Mirrors where a downloaded video is expected: the app's external files directory, with
        // the name prefixed by _videos_ and given .mp4. For example, lateral-raise gives
        // _videos_lateral-raise.mp4.
        return new File(main.getExternalFilesDir(null), "_videos_" + name + ".mp4");
    }

    /** Issue 16: a page link opens the list with its categories, while the menu's choice is How To Start. */
    @Test
    public void pageLinkShowsTheListAndItsCategories() {
        main = AppDriver.login();
        WebView web = AppDriver.open(main, R.id.btnHowToStart).getView().findViewById(R.id.webView);
        // Calls the web view client directly with the app's own scheme link, as a tap on that link
        // in the page would, and the app then shows the videos list.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adonis://how_to_videos");
        AppDriver.waitForBackgroundTasks();
        list = AppDriver.shown(main).getView().findViewById(android.R.id.list);
        assertEquals(2, rows().getCount());
        // The menu lists four category entries, the same count the right menu shows as All plus
        // three body parts.
        assertEquals(4, ((ViewGroup) main.getMenu().findViewById(R.id.layoutCategories)).getChildCount());
    }

    @Test
    public void listsVideosByNameWithDurationAndCategories() {
        openVideos();
        // Front squat sorts before Lateral raise by name, so row 0 is the squat.
        View squat = row(0);
        assertEquals("Front squat", text(squat, R.id.txtName));
        // The 120 seconds show as 2:00, and below, 95 seconds show as 1:35: minutes, then
        // two-digit seconds.
        assertEquals("2:00", text(squat, R.id.txtTimeInfo));
        // One video's categories are joined with a comma and a space.
        assertEquals("Legs, Calves", text(squat, R.id.txtCategory));
        assertEquals("1:35", text(row(1), R.id.txtTimeInfo));
    }

    @Test
    public void searchesByNameAndClearsTheSearch() {
        openVideos();
        ((EditText) list.findViewById(R.id.etxtSearch)).setText("SQUAT");
        // Upper-case SQUAT still matches Front squat, so the search ignores case. Setting the text
        // filters at once, with no wait.
        assertEquals(1, rows().getCount());
        assertEquals("Front squat", rows().getItem(0).getName());
        // The clear button sits in the list's header, so it is found through the list, and
        // clearing restores both rows.
        list.findViewById(R.id.btnClearSearch).performClick();
        assertEquals(2, rows().getCount());
    }

    @Test
    public void showsOnlyDownloadedVideos() {
        openVideos();
        // Row 1 is Lateral raise. Its download runs in the background, and the file's appearance
        // marks it done.
        row(1).findViewById(R.id.btnDownloadVideo).performClick();
        AppDriver.waitUntil(() -> file("lateral-raise").exists());
        // The downloaded and all-videos toggles sit outside the list, so they are looked up from
        // the root view.
        list.getRootView().findViewById(R.id.btnDownloadVideos).performClick();
        assertEquals(1, rows().getCount());
        assertEquals("Lateral raise", rows().getItem(0).getName());
        list.getRootView().findViewById(R.id.btnAllVideos).performClick();
        assertEquals(2, rows().getCount());
    }

    @Test
    public void filtersByBodyPartFromTheRightMenu() {
        openVideos();
        ViewGroup categories = (ViewGroup) main.getRightMenu().findViewById(R.id.layoutCategories);
        // The categories are filled in asynchronously, so their count is waited for before any
        // entry is used.
        AppDriver.waitUntil(() -> categories.getChildCount() == 4);
        main.findActionBarsView(R.id.btnToggleRightMenu).performClick();
        assertTrue(categories.isShown());
        assertEquals("All", ((TextView) categories.getChildAt(0)).getText().toString());
        assertEquals("Shoulders", ((TextView) categories.getChildAt(3)).getText().toString());
        // Choosing a body part filters the list and closes the right menu again, as the isShown
        // checks before and after show.
        categories.getChildAt(3).performClick();
        assertEquals(1, rows().getCount());
        assertEquals("Lateral raise", rows().getItem(0).getName());
        assertFalse(categories.isShown());
        // Entry 0, All, removes the filter.
        categories.getChildAt(0).performClick();
        assertEquals(2, rows().getCount());
    }

    /** Issue 21: the right menu's button opens the body-part picker, and a pick filters the list. */
    @Test
    public void filtersByAPickedBodyPart() {
        openVideos();
        main.findActionBarsView(R.id.btnToggleRightMenu).performClick();
        main.getRightMenu().findViewById(R.id.btnBodyParts).performClick();
        assertFalse(main.getMenu().isMenuShowing());
        // Robolectric records the started activity instead of running it. The picker is therefore
        // built from that same intent, and its result code is handed back by hand with null data.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BodyActivity.class.getName(), pick.getComponent().getClassName());

        BodyActivity body = Robolectric.buildActivity(BodyActivity.class, pick).setup().get();
        body.findViewById(R.id.btnCalves).performClick();
        assertTrue(body.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(body).getResultCode(), null);
        assertEquals(1, rows().getCount());
        assertEquals("Front squat", rows().getItem(0).getName());

        body = Robolectric.buildActivity(BodyActivity.class, pick).setup().get();
        // Backing out of the picker leaves the earlier Calves filter in place, so one row still
        // shows.
        body.onBackPressed();
        shadowOf(main).receiveResult(pick, shadowOf(body).getResultCode(), null);
        assertEquals(1, rows().getCount());
    }

    @Test
    public void playsAVideoByStreamingIt() {
        openVideos();
        // No file has been downloaded in this test, so play starts the player with the remote
        // address.
        row(0).findViewById(R.id.imgPlay).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://media.example/videos/front-squat.mp4", play.getStringExtra(VideoPlayActivity.EXTRA_VIDEO_URL));
    }

    @Test
    public void downloadsDeletesAndStopsAVideo() {
        openVideos();
        // The same button acts by state. A first tap downloads; a tap on a finished file asks to
        // delete; a tap during a running download asks to stop. confirm checks which word the
        // dialog shows.
        View download = row(0).findViewById(R.id.btnDownloadVideo);
        download.performClick();
        // Waits for the download to report back too, so the tap finds it finished.
        AppDriver.waitUntil(() -> file("front-squat").exists()
                && !com.ixsanix.Downloader.getInstance(main).isDownloadingFile("https://media.example/videos/front-squat.mp4"));
        download.performClick();
        confirm("delete");
        assertFalse(file("front-squat").exists());

        // Background work waits, so the second tap finds the download still running.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // The row is rebuilt so the button reflects the deleted file. The executor now drops
        // tasks, so the download never advances, and the immediate second tap finds it running.
        // Stopping leaves neither a file nor a running download.
        download = row(0).findViewById(R.id.btnDownloadVideo);
        download.performClick();
        download.performClick();
        confirm("stop");
        assertFalse(file("front-squat").exists());
        assertFalse(com.ixsanix.Downloader.getInstance(main).isDownloadingFile("https://media.example/videos/front-squat.mp4"));
    }

    private void confirm(String word) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is read as the second child of its view, so this depends on that
        // layout. The positive button confirms, and the wait lets the dialog close before files
        // are checked.
        assertTrue(((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).getText().toString().contains(word));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> !dialog.isShowing());
    }

    /** Issue 25: a view shows the picture it asked for last, also among files of one name. */
    @Test
    public void eachThumbnailShowsThePictureAskedForLast() throws Exception {
        openVideos();
        // Background work runs as it is started, its result comes when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PictureManager pictures = PictureManager.getInstance(main);
        ImageView first = new ImageView(main), second = new ImageView(main);
        // Two addresses ending in the same file name must not share one cached file. Each view's
        // bitmap must come from a different path.
        pictures.loadImage("https://media.example/a/same.png", first);
        pictures.loadImage("https://media.example/b/same.png", second);
        // Idling the main looper delivers the results of tasks that already ran inline.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(shownFile(first), shownFile(second));

        // an older request that ends later leaves the picture taken from memory
        pictures.loadImage("https://media.example/c/other.png", second);
        // The second view first asks for other.png, then for the picture the first view already
        // shows. Both views must end up holding the very same bitmap object.
        pictures.loadImage("https://media.example/a/same.png", second);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bitmap(first), bitmap(second));

        // a queued file for the view gives way to the one asked for after it
        pictures.loadImage("https://media.example/d/other.png", first);
        pictures.loadImage(picture("old.png"), second);
        // Both local files are asked for by the same view before the looper runs, so only the
        // later one, new.png, may end up as its picture.
        pictures.loadImage(picture("new.png"), second);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picture("new.png").getPath(), shownFile(second));
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static String shownFile(ImageView view) {
        // Robolectric's bitmap shadow records the path a bitmap was decoded from, which tells
        // which file a view shows.
        return shadowOf(bitmap(view)).getCreatedFromPath();
    }

    private File picture(String name) throws IOException {
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 4 by 4 PNG into the cache directory, so decoding it yields a bitmap
            // whose recorded source is this file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void refreshesOnPull() {
        openVideos();
        View progress = main.findActionBarsView(R.id.progressRefresh);
        AppDriver.pull(list);
        // The refresh indicator shows as soon as the pull starts and hides once the request ends;
        // the list keeps its two rows.
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppDriver.waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(2, rows().getCount());

        // offline the request brings nothing, and the pull still ends
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The rows already shown are kept rather than cleared when nothing comes back.
        AppDriver.pull(list);
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppDriver.waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(2, rows().getCount());
    }

    @Test
    public void backLeavesTheMainScreen() {
        openVideos();
        // Back from this screen finishes the main activity instead of returning to another
        // fragment.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
