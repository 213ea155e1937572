/*
 * Exercises the login screen and the lost-password screen through AppDriver, reading the dialogs
 * they show through Robolectric's AlertDialog shadow. Each test starts its own LoginActivity, and
 * the helper openLostPassword reaches the lost-password screen the way a user does, after a failed
 * login. Work done off the main thread is awaited with AppDriver.waitUntil, and clicks whose
 * effects are posted are followed by idling the main looper.
 */
package com.ixsanix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.fragments.DashboardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Title and message of a dialog that ProgressDialogUtils or AlertDialogUtils built. */
    private static String texts(AlertDialog dialog) {
        // Reads the custom title's first child and the content view's second child as text and
        // joins them with "|", so one assertion checks both.
        return ((TextView) ((ViewGroup) shadowOf(dialog).getCustomTitleView()).getChildAt(0)).getText() + "|"
                + ((TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).getText();
    }

    @Test
    public void rightPasswordShowsProgressThenDashboard() {
        LoginActivity login = AppDriver.startLogin();
        AppDriver.typeLogin(login, AppDriver.EMAIL, AppDriver.PASSWORD, false);
        // The progress dialog is already up straight after the tap, before the login finishes in
        // the background.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        assertEquals("Logging in|Signing in...", texts(progress));
        AppDriver.waitUntil(login::isFinishing);
        assertFalse(progress.isShowing());
        // The main screen is taken from what the login screen started, and it must open on the
        // dashboard.
        MainActivity main = AppDriver.startNext(login, MainActivity.class);
        assertTrue(AppDriver.shown(main) instanceof DashboardFragment);
        // Not remembered: the next start asks again.
        assertFalse(AppDriver.startLogin().isFinishing());
    }

    @Test
    public void emptyEmailIsRequired() {
        LoginActivity login = AppDriver.startLogin();
        AppDriver.typeLogin(login, "", AppDriver.PASSWORD, false);
        // An empty address is caught before any request: only the email field carries the error
        // and no dialog has been created.
        assertEquals("This field is required", ((EditText) login.findViewById(R.id.email)).getError().toString());
        assertNull(((EditText) login.findViewById(R.id.password)).getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void offlineLoginWarns() {
        LoginActivity login = AppDriver.startLogin();
        // With no active network the login stops at a warning and the screen stays open.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppDriver.typeLogin(login, AppDriver.EMAIL, AppDriver.PASSWORD, false);
        assertEquals("Warning|You need internet access to do this.", texts(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(login.isFinishing());
    }

    /** A wrong password, then "Lost password" in the dialog that follows. */
    private static LostPasswordActivity openLostPassword() {
        LoginActivity login = AppDriver.startLogin();
        AppDriver.typeLogin(login, AppDriver.EMAIL, "wrong", false);
        AppDriver.waitUntil(() -> AppDriver.alertMessage().equals("Couldn't login. Please check your credentials and try again."));
        assertFalse(login.isFinishing());
        // The negative button of the failed-login dialog leads to the lost-password screen; idling
        // the main looper runs what the click posted, so the new activity has been started before
        // it is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppDriver.startNext(login, LostPasswordActivity.class);
    }

    @Test
    public void wrongPasswordOffersLostPassword() {
        assertTrue(openLostPassword().findViewById(R.id.btnSendPassword).isShown());
    }

    @Test
    public void lostPasswordSendsANewOne() {
        LostPasswordActivity lost = openLostPassword();
        EditText email = lost.findViewById(R.id.etxtEmail);
        // Sending with an empty field is refused with a field error before any request.
        lost.findViewById(R.id.btnSendPassword).performClick();
        assertEquals("This field is required", email.getError().toString());
        email.setText(AppDriver.EMAIL);
        lost.findViewById(R.id.btnSendPassword).performClick();
        AppDriver.waitUntil(() -> AppDriver.alertMessage().startsWith("We have sent you a new password."));
        // Confirming the success dialog closes the lost-password screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lost.isFinishing());
    }

    /** Issue 25: an unknown address gets the server's error, and a closed screen gets no answer. */
    @Test
    public void lostPasswordTellsAFailureAndNothingOnceClosed() {
        ActivityController<LostPasswordActivity> controller = Robolectric.buildActivity(LostPasswordActivity.class).setup();
        LostPasswordActivity lost = controller.get();
        EditText email = lost.findViewById(R.id.etxtEmail);
        email.setText("nobody@example.com");
        lost.findViewById(R.id.btnSendPassword).performClick();
        AppDriver.waitUntil(() -> AppDriver.dialogShows("Error: No user with that e-mail"));

        // Holding the tasks in a list instead of running them keeps the second request from
        // starting until the screen has been paused, stopped and destroyed; running them
        // afterwards and idling the looper delivers its answer to a closed screen, which must
        // leave no dialog showing.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        email.setText(AppDriver.EMAIL);
        lost.findViewById(R.id.btnSendPassword).performClick();
        controller.pause().stop().destroy();
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void rememberMeLogsInAutomaticallyAfterTheSplash() {
        LoginActivity login = AppDriver.startLogin();
        // Passing true here is what lets the next start log in without typing.
        AppDriver.typeLogin(login, AppDriver.EMAIL, AppDriver.PASSWORD, true);
        AppDriver.waitUntil(login::isFinishing);
        // With static state cleared, the next LoginActivity sees only what was stored, so it shows
        // the splash and finishes on its own.
        AppDriver.forgetStaticState();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.imgSplash).isShown());
        AppDriver.waitUntil(again::isFinishing);
        MainActivity main = AppDriver.startNext(again, MainActivity.class);
        // The menu shows the stored user's full name, read back without a new login.
        assertEquals("Alice Adams", ((TextView) main.getMenu().findViewById(R.id.txtUserName)).getText().toString());
    }

    @Test
    public void rememberedCredentialsArePrefilledAfterASchemaChange() {
        LoginActivity login = AppDriver.startLogin();
        AppDriver.typeLogin(login, AppDriver.EMAIL, AppDriver.PASSWORD, true);
        AppDriver.waitUntil(login::isFinishing);
        // An older database version forces a new login.
        login.getSharedPreferences("PREF_CURR_DB_VERSION", 0).edit().putInt("KEY_CURR_DB_VERSION", 3).commit();
        LoginActivity again = AppDriver.startLogin();
        // The form comes back with both fields filled from the remembered credentials rather than
        // blank.
        assertEquals(View.VISIBLE, again.findViewById(R.id.layoutLoginContent).getVisibility());
        assertEquals(AppDriver.EMAIL, ((EditText) again.findViewById(R.id.email)).getText().toString());
        assertEquals(AppDriver.PASSWORD, ((EditText) again.findViewById(R.id.password)).getText().toString());
    }
}
