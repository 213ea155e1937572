package com.ixsanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsanix.activities.LoginActivity;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start command: runs the launcher under Robolectric against the stand-in server,
 * logs in (-Dapp.email, -Dapp.password; the data file's user by default) and prints each screen.
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        LoginActivity login = AppDriver.startLogin();
        print("Login", login);
        AppDriver.typeLogin(login, System.getProperty("app.email", AppDriver.EMAIL),
                System.getProperty("app.password", AppDriver.PASSWORD), false);
        // The login task runs while its progress dialog shows; then the dashboard loads its counters.
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        AppDriver.waitUntil(() -> progress == null || !progress.isShowing());
        // A login still open after its dialog closed counts as a refusal.
        if (!login.isFinishing()) {
            System.out.println("== Login refused");
            return;
        }
        MainActivity main = AppDriver.startNext(login, MainActivity.class);
        // Waits for the dashboard's counters before printing.
        AppDriver.waitForBackgroundTasks();
        print("Main screen: " + main.getTitle(), main);
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed. Children keep the same indent, so the output is flat.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
