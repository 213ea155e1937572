/*
 * Checks the main screen after a login through AppDriver: the side menu's entries and the fragment
 * each one shows, back handling, the installed-version check, the usage log's offline queue, and
 * push broadcasts. Each test logs in afresh and reads the shown fragment through AppDriver.shown.
 */
package com.ixsanix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.fragments.*;
import com.ixsanix.utils.logger.LogEntry;
import com.ixsanix.utils.logger.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void everyMenuEntryOpensItsFragment() {
        MainActivity main = AppDriver.login();
        // The two arrays are parallel: the entry at index i must open a fragment of exactly the
        // class at index i, so both need the same length and order, e.g. the profile image opens
        // MyProfileFragment while the profile button opens ProfileFragment.
        int[] ids = {R.id.btnTracker, R.id.btnGraphs, R.id.btnCommunityForum, R.id.btnMessages, R.id.btnUserBlogs,
                R.id.btnAdonisBlog, R.id.btnHowToVideos, R.id.btnHowToStart, R.id.btnFaq, R.id.btnContests,
                R.id.btnMyProducts, R.id.btnNutritionCalculator, R.id.btnProgramSelector, R.id.btnMuscleIndex,
                R.id.btnProfile, R.id.imgProfile, R.id.btnSupport, R.id.btnWalkthrough, R.id.btnDashboard};
        Class<?>[] types = {TrackerFragment.class, GraphsFragment.class, CommunityForumFragment.class,
                MessagesFragment.class, UserBlogsFragment.class, AdonisBlogFragment.class, HowToVideosFragment.class,
                HowToStartFragment.class, WebViewFragment.class, ContestsFragment.class, ProductsFragment.class,
                NutritionCalculatorFragment.class, TargetCalculatorFragment.class, MuscleIndexCalculatorFragment.class,
                ProfileFragment.class, MyProfileFragment.class, SupportFragment.class,
                MainActivity.WalkthroughPagerFragment.class, DashboardFragment.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(types[i], AppDriver.open(main, ids[i]).getClass());
            // Opening an entry also closes the menu, each time.
            assertFalse(main.getMenu().isMenuShowing());
        }
    }

    @Test
    public void backStaysWhereTheFragmentHandlesItElseLeaves() {
        MainActivity main = AppDriver.login();
        main.findViewById(R.id.btnDashPodcasts).performClick();
        AppDriver.waitForBackgroundTasks();
        assertTrue(AppDriver.shown(main) instanceof ProductsGridFragment);
        // The products grid handles back itself by returning to the dashboard, so the activity
        // stays; the contests fragment does not, so back there finishes the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDriver.shown(main) instanceof DashboardFragment);
        assertFalse(main.isFinishing());
        AppDriver.open(main, R.id.btnContests);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void anOlderInstalledVersionIsAskedToUpdate() {
        MainActivity main = AppDriver.login();
        AppDriver.waitForBackgroundTasks();
        // An empty message means no alert was raised for the version as installed.
        assertEquals("", AppDriver.alertMessage());
        // Lowering the package's version name before a second MainActivity starts makes that
        // activity's check ask for an update.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "0.9";
        Robolectric.buildActivity(MainActivity.class).setup();
        AppDriver.waitUntil(() -> AppDriver.alertMessage().equals(
                "This version of the app is no longer supported. Please update it to version 1.0.0 or newer."));
    }

    @Test
    public void usageLogIsQueuedOfflineAndSentOnline() {
        AppDriver.login();
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Nano-time suffixes make both names unique, so the server's log can only match entries
        // sent by this run.
        String offline = "offline-" + System.nanoTime(), later = "online-" + System.nanoTime();
        shadowOf(cm).setActiveNetworkInfo(null);
        Logger.log(LogEntry.Label.MOBILE_APP_VIDEO, "https://media.example/" + offline + ".mp4");
        // Offline, the entry stays in the local table.
        assertEquals(1, LogEntry.findAll().size());
        shadowOf(cm).setActiveNetworkInfo(online);
        Logger.log(LogEntry.Label.MOBILE_APP_DOWNLOAD, "https://media.example/" + later + ".pdf");
        // The first online log sends the queued entry along with its own, leaving the table empty;
        // the server's tracking log is then polled until both names appear.
        assertTrue(LogEntry.findAll().isEmpty());
        AppDriver.waitUntil(() -> {
            String logs = HttpRequest.get("https://clients.appservice.example/web-api/tracking/mobile?userId=1").body();
            return logs.contains(offline) && logs.contains(later);
        });
    }

    @Test
    public void aPushMessageShowsAToast() {
        MainActivity main = AppDriver.login();
        main.sendBroadcast(new Intent(main.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE")
                .putExtra("pw_data_json_string", "{\"title\":\"New video\"}"));
        // Idling delivers the broadcast, whose receiver shows the push payload in a toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("push message is {\"title\":\"New video\"}", ShadowToast.getTextOfLatestToast());
    }
}
