/*
 * Checks the contests list: the first row's title, dates and status, refresh by pull both offline
 * and online, and the screen after a failed first download. openContests sets the default time
 * zone to UTC before login so dates format as they are in the data. restoreZone runs after each
 * test and puts back the saved zone and the default HttpRequest connection factory, because both
 * settings are process-wide and would otherwise leak into later tests.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

// Needs the stand-in server (data.json contest "Summer Shred", Jun 1 - Sep 1 2024 UTC).
@RunWith(RobolectricTestRunner.class)
public class ContestsFragmentTest {

    /**
     * Read when the test instance is built, before any test changes the zone, so restoreZone can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private MainActivity main;
    private ListView list;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        HttpRequest.setConnectionFactory(HttpRequest.ConnectionFactory.DEFAULT);
    }

    private void openContests() {
        // Set before anything formats a date, so a date near midnight does not move to another day
        // in a local zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        main = AppDriver.login();
        ContestsFragment contests = AppDriver.open(main, R.id.btnContests);
        list = (ListView) contests.getView().findViewById(android.R.id.list);
        // text() reads row 0, so the wait needs an adapter with at least one row.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    private String text(int id) {
        // Builds a fresh view for position 0 from the adapter instead of using a laid-out child,
        // so it works before the list is laid out.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsContestsWithDatesAndStatus() {
        openContests();
        assertEquals("Summer Shred", text(R.id.txtTitle));
        assertEquals("Contest starts on Jun 01, 2024", text(R.id.txtContestStart));
        assertEquals("Contest ends on Sep 01, 2024", text(R.id.txtContestEnd));
        // The contest's end date has passed, so the status says it ended.
        assertEquals("Contest ended", text(R.id.txtContestStatus));
    }

    @Test
    public void refreshesOnPullAndWarnsWhenOffline() {
        openContests();
        View progress = main.findActionBarsView(R.id.progressRefresh);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, a pull must show an alert and leave the progress view hidden.
        shadowOf(network).setActiveNetworkInfo(null);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.pull(list);
        // A different latest dialog proves that the pull showed a new alert.
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.GONE, progress.getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        // Kept to check that an online refresh installs a new adapter.
        Object adapter = list.getAdapter();
        AppDriver.pull(list);
        assertEquals(View.VISIBLE, progress.getVisibility());
        AppDriver.waitUntil(() -> progress.getVisibility() != View.VISIBLE);
        assertNotSame(adapter, list.getAdapter());
        assertEquals("Summer Shred", text(R.id.txtTitle));
    }

    @Test
    public void aFailedFirstDownloadEndsTheWaitAndSaysSo() {
        main = AppDriver.login();
        AppDriver.waitForBackgroundTasks();
        // The contests download goes through AdonisBlogFragmentTest.serverAnswersNotFound;
        // restoreZone restores the default connection factory after the test.
        AdonisBlogFragmentTest.serverAnswersNotFound();
        ContestsFragment contests = AppDriver.open(main, R.id.btnContests);
        AppDriver.waitForBackgroundTasks();
        // The wait layout must hide even though the download failed.
        assertEquals(View.GONE, contests.getView().findViewById(R.id.layoutWaitForData).getVisibility());
        assertTrue(AppDriver.dialogShows("The contests could not be downloaded."));
    }
}
