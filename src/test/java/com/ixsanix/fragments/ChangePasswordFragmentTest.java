/*
 * Runs the change-password flow twice as bob: first from the old password to a new one, then back
 * again, so the account ends as it began. Each round logs in with the current password and opens
 * the form from the profile. It checks that a mismatched repeat is refused, submits, waits for the
 * success toast and expects MyProfileFragment on top. In the second round the activity is paused,
 * saved and stopped before the update ends, and it is restarted only after the toast.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Changing the password (E6): the second round logs in with the new password and changes it back,
 * and its update ends while the app is in the background, so the screen closes when it comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordFragmentTest {

    @Test
    public void changedPasswordLogsIn() {
        // In round i, passwords[i] is the current password and passwords[i + 1] the new one. The
        // last entry equals the first, so a later run starts from the same password.
        String[] passwords = {"secret2", "secret2-new", "secret2"};
        for (int i = 0; i < 2; i++) {
            MainActivity main = AppDriver.login("bob@example.com", passwords[i]);
            AppDriver.waitForBackgroundTasks();
            AppDriver.open(main, R.id.imgProfile).getView().findViewById(R.id.txt_profile_change_password).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = AppDriver.shown(main);
            ((EditText) f.getView().findViewById(R.id.etxt_password_old)).setText(passwords[i]);
            ((EditText) f.getView().findViewById(R.id.etxt_password_new)).setText(passwords[i + 1]);
            EditText repeat = f.getView().findViewById(R.id.etxt_password_new_repeat);
            // The repeat differs by a trailing "x", so OK must set the mismatch error on this
            // field instead of submitting.
            repeat.setText(passwords[i + 1] + "x");
            main.findActionBarsView(R.id.btnToolbarOk).performClick();
            assertEquals("Password does not match", repeat.getError().toString());
            repeat.setText(passwords[i + 1]);
            main.findActionBarsView(R.id.btnToolbarOk).performClick();
            // Reads the ActivityController held by the activity's shadow through reflection, so
            // the test can drive the lifecycle of the running activity.
            ActivityController<?> app = ReflectionHelpers.getField(shadowOf(main), "controller");
            if (i == 1)
                app.pause().saveInstanceState(new Bundle()).stop();
            // ShadowToast counts every toast in the test, so round 0 waits for 1 toast and round 1
            // for 2. The value is copied into a final local so the lambda can use it.
            int toasts = i + 1;
            AppDriver.waitUntil(() -> ShadowToast.shownToastCount() == toasts);
            assertEquals("Password was updated successfully", ShadowToast.getTextOfLatestToast());
            if (i == 1)
                app.restart().resume();
            // Runs the work queued on the main thread, including closing the password screen,
            // before checking which fragment is shown.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MyProfileFragment.class, AppDriver.shown(main).getClass());
        }
    }
}
