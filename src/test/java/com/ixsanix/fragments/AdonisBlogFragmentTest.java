/*
 * Exercises the blog list on the main screen: its rows and month headers, paging at the end of the
 * list, pull-to-refresh, failures of both, and the entry view with its podcast player. The tests
 * pin the default time zone in @Before and restore it in @After along with HttpRequest's
 * connection factory, which serverAnswersNotFound replaces to make every download fail. openBlog
 * logs in, opens the blog and waits for at least two rows, leaving the main screen and list in
 * fields for the test to use.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.BO.AdonisBlogEntryBO;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.AdonisBlogEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

// Needs the stand-in server (data.json feed: "Episode 1: Ratios" with a podcast, then a newer entry).
@RunWith(RobolectricTestRunner.class)
public class AdonisBlogFragmentTest {

    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;
    private StickyListHeadersListView list;

    @Before
    public void liveInLosAngeles() {
        // The feed's two entries are Nov 14 22:33 and Nov 15 01:20 here: one month, two UTC days.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        // Restoring the factory here keeps a failing test from leaving later tests without the
        // server.
        HttpRequest.setConnectionFactory(HttpRequest.ConnectionFactory.DEFAULT);
    }

    /** Until reset to ConnectionFactory.DEFAULT, the stand-in server answers every request with 404 Not found. */
    static void serverAnswersNotFound() {
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            public HttpURLConnection create(URL url) throws IOException {
                // Ignores the requested URL; the proxy variant delegates here, so both paths fail
                // the same way.
                return (HttpURLConnection) new URL("http://localhost/missing").openConnection();
            }

            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return create(url);
            }
        });
    }

    private StickyListHeadersAdapter openBlog() {
        main = AppDriver.login();
        AdonisBlogFragment blog = AppDriver.open(main, R.id.btnAdonisBlog);
        list = (StickyListHeadersListView) blog.getView().findViewById(android.R.id.list);
        // Rows arrive in the background, so the adapter may be absent or short at first.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        return list.getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEntriesNewestFirstUnderOneHeaderPerMonth() {
        StickyListHeadersAdapter adapter = openBlog();
        View row = adapter.getView(0, null, list);
        assertEquals("Five tips for better sleep", text(row, R.id.txtTitle));
        // The first row is the newer entry, labelled with its day in the pinned zone.
        assertEquals("Nov 15", text(row, R.id.txtInfo));
        assertEquals("No podcast", text(row, R.id.txtHasPodcast));
        assertEquals("Has podcast", text(adapter.getView(1, null, list), R.id.txtHasPodcast));
        assertEquals("November 2023", text(adapter.getHeaderView(1, null, list), R.id.txtTitle));
        // Both entries fall in one month, so they share a header id and one header.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
    }

    @Test
    public void loadsNextPageAtTheEndAndRefreshesOnPull() {
        StickyListHeadersAdapter adapter = openBlog();
        View loadingNext = main.findViewById(R.id.layoutLoadingNext);
        // The end of the list is in sight, so the next page (empty here) is fetched at once.
        AppDriver.waitForBackgroundTasks();
        // Waiting until the loading-next row hides lets the empty page finish; the count stays at
        // two.
        AppDriver.waitUntil(() -> loadingNext.getVisibility() != View.VISIBLE);
        assertEquals(2, adapter.getCount());
        View progress = main.findActionBarsView(R.id.progressRefresh);
        // A pull shows the action bar's progress view until the refresh ends.
        AppDriver.pull(list);
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppDriver.waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aFailedPageIsAskedForAgainAtTheNextScrollAndAddedOnTheUiThread() throws InterruptedException {
        main = AppDriver.login();
        AppDriver.waitForBackgroundTasks();
        // Only the newest entry is stored, so the list's end asks for the page at offset 1.
        AdonisBlogEntryBO.insertOrReplace(new AdonisBlogEntry(401L, 401, "", "Five tips for better sleep", "", 1700040000L,
                false, null, null, null, ""));
        serverAnswersNotFound();
        AdonisBlogFragment blog = AppDriver.open(main, R.id.btnAdonisBlog);
        list = (StickyListHeadersListView) blog.getView().findViewById(android.R.id.list);
        AppDriver.waitForBackgroundTasks();
        // The page request at offset 1 fails: the loading row is hidden, an error dialog shows and
        // the stored entry stays alone.
        assertEquals(View.GONE, main.findViewById(R.id.layoutLoadingNext).getVisibility());
        assertTrue(AppDriver.dialogShows("The blog entries could not be downloaded."));
        assertEquals(1, list.getAdapter().getCount());

        HttpRequest.setConnectionFactory(HttpRequest.ConnectionFactory.DEFAULT);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The pool's completed-task count is read before the drag, so the loop below can tell when
        // the new page's task has ended.
        long done = pool.getCompletedTaskCount();
        View rows = list.getWrappedList();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 20 : -80, 0));
        // The page has arrived, and the list is laid out before its result reaches the UI thread.
        for (int i = 0; i < 400 && pool.getCompletedTaskCount() == done; i++) Thread.sleep(25);
        // Shrinking the rows by one pixel forces a layout while the result is still waiting for
        // the UI thread; the entry must then be added there, giving two rows.
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom() - 1);
        AppDriver.waitForBackgroundTasks();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aFailedRefreshKeepsTheEntriesClickable() {
        openBlog();
        serverAnswersNotFound();
        View progress = main.findActionBarsView(R.id.progressRefresh);
        AppDriver.pull(list);
        AppDriver.waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        // The failed refresh shows the error yet keeps both rows.
        assertTrue(AppDriver.dialogShows("The blog entries could not be downloaded."));
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the older entry; clicking it must still open the entry view.
        list.getWrappedList().performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutAdonisBlogEntryContent).getVisibility());
    }

    @Test
    public void readsAnEntryPlaysItsPodcastAndGoesBack() {
        openBlog();
        // Any media source is given empty media info, so the shadow player accepts the downloaded
        // file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        list.getWrappedList().performItemClick(null, 1, 1);
        assertEquals("Episode 1: Ratios", text(list.getRootView(), R.id.txtAdonisBlogTitle));
        assertEquals("11/14/23", text(list.getRootView(), R.id.txtAdonisBlogInfo));
        View listen = main.findActionBarsView(R.id.btnAdonisBlogListen);
        assertEquals(View.VISIBLE, listen.getVisibility());

        // Without mounted storage the podcast is refused with a dialog asking for a memory card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        listen.performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        View message = ((ViewGroup) shadowOf(error).getView()).getChildAt(1);
        assertTrue(((TextView) message).getText().toString().startsWith("You need to have memory card"));
        error.dismiss();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        listen.performClick();
        // Once storage is mounted the podcast downloads in the background, then a player dialog
        // named after the file follows while the mp3 is kept in the app's external files folder.
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != error);
        AlertDialog playing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("_podcasts_episode1", shadowOf(playing).getTitle().toString());
        assertTrue(new File(main.getExternalFilesDir(null), "_podcasts_episode1.mp3").exists());
        playing.dismiss();
        // Listening again after dismissing opens a new player dialog.
        listen.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != playing);

        // Back from an entry returns to the list and hides the listen button.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutList).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutAdonisBlogEntryContent).getVisibility());
        assertEquals(View.GONE, listen.getVisibility());
    }
}
