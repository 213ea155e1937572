/*
 * Checks the dashboard: the messages and community badges, every button's target screen, and that
 * back quits the app. The community test loads the forum sections first, then posts a reply
 * straight to the API, so the dashboard counts exactly one new reply. backQuitsTheApp catches
 * System.exit with a temporary SecurityManager, which it always restores, even when back throws.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.BO.ForumSectionBO;
import com.ixsanix.BO.PostMessageBO;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @Test
    public void messagesBadgeCountsNewMessages() {
        MainActivity main = AppDriver.login();
        TextView badge = main.findViewById(R.id.txtNotificationMessages);
        AppDriver.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge shows the message count capped at 10; for 13 messages it reads "10".
        assertEquals(String.valueOf(Math.min(PostMessageBO.getCount(), 10)), badge.getText().toString());
    }

    @Test
    public void communityBadgeCountsNewReplies() {
        MainActivity main = AppDriver.login();
        AppDriver.open(main, R.id.btnCommunityForum);
        AppDriver.waitForBackgroundTasks();
        // The sections must be loaded before the reply, so the reply counts as new.
        assertTrue(!ForumSectionBO.getAllSectionHeaders().isEmpty());
        // Another member replies meanwhile.
        HttpRequest.post("http://api.community.example/users/2/posts")
                .form(Map.of("threadid", "10", "pagetext", "Face pulls too.")).body();
        AppDriver.open(main, R.id.btnDashboard);
        TextView badge = main.findViewById(R.id.txtNotificationCommunity);
        AppDriver.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // Only the single reply posted above is new.
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void buttonsOpenTheirSections() {
        MainActivity main = AppDriver.login();
        // Paired by index with types, so buttons[i] must open types[i]; the two arrays must stay
        // the same length and order.
        int[] buttons = {R.id.btnDashCommunity, R.id.btnDashPodcasts, R.id.btnDashMessages, R.id.btnDashNutrition,
                R.id.btnDashWorkouts, R.id.btnDashVideos, R.id.btnDashHowToStart, R.id.btnDashFaq, R.id.btnDashTracker};
        Class<?>[] types = {CommunityForumFragment.class, ProductsGridFragment.class, MessagesFragment.class,
                NutritionCalculatorFragment.class, ImmersionFragment.class, HowToVideosFragment.class,
                HowToStartFragment.class, WebViewFragment.class, TrackerFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Runs the queued fragment transaction before checking which fragment is shown.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(types[i], AppDriver.shown(main).getClass());
            // Background work from the opened screen ends before returning to the dashboard, so it
            // cannot disturb the next click.
            AppDriver.waitForBackgroundTasks();
            AppDriver.open(main, R.id.btnDashboard);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void backQuitsTheApp() {
        MainActivity main = AppDriver.login();
        SecurityManager before = System.getSecurityManager();
        // An array so the anonymous class can write to it; -1 means System.exit was never called.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops the JVM from exiting; the exception reaches the catch below.
                throw new SecurityException("exit");
            }
        });
        try {
            main.onBackPressed();
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Always restores the previous manager, even if onBackPressed throws something else.
            System.setSecurityManager(before);
        }
        // Back on the dashboard exits with status 0 and finishes the activity.
        assertEquals(0, status[0]);
        assertTrue(main.isFinishing());
    }
}
