/*
 * Tests the support screen. The ticket form is prefilled with the stored profile's name, refuses
 * an empty details field, and after sending clears the question; the helpdesk endpoint then holds
 * the subject and body. With no stored profile the name field starts empty. The live chat button
 * opens a WebView on a link holding the user id and the stored API hash, and that page greets the
 * user.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.BO.DBSessionManager;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Support: a ticket (E35) and the live chat (E39, E34). Opened once the main screen has stored the profile. */
@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {

    /**
     * Waits for the login's background work so the profile is stored before the support screen
     * reads it for the name field.
     */
    private static Fragment open(MainActivity main) {
        AppDriver.waitForBackgroundTasks();
        return AppDriver.open(main, R.id.btnSupport);
    }

    @Test
    public void submitsTicket() {
        Fragment f = open(AppDriver.login());
        EditText question = f.getView().findViewById(R.id.etxtQuestion);
        EditText details = f.getView().findViewById(R.id.etxtDetails);
        assertEquals("Alice Adams", ((EditText) f.getView().findViewById(R.id.etxtName)).getText().toString());
        question.setText("Rest days");
        f.getView().findViewById(R.id.btnSend).performClick();
        // With the details left empty, sending is refused and an error is set on that field.
        assertEquals("This field cannot be empty.", details.getError().toString());
        details.setText("How many per week?");
        f.getView().findViewById(R.id.btnSend).performClick();
        // The question field is cleared once the ticket has been sent, which is the signal waited
        // for.
        AppDriver.waitUntil(() -> question.getText().length() == 0);
        // The helpdesk endpoint lists received emails; the ticket must appear with its subject and
        // body as form fields.
        assertTrue(HttpRequest.get("http://helpdesk.members.example/customer/widget/emails").body()
                .contains("\"email[subject]\":\"Rest days\",\"email[body]\":\"How many per week?\""));
    }

    /** Opened before the main screen has stored the profile, the form starts empty. */
    @Test
    public void opensWithoutAStoredProfile() {
        MainActivity main = AppDriver.login();
        AppDriver.waitForBackgroundTasks();
        // Deletes the stored profile only after the background tasks have finished, so no later
        // task stores it again before the screen opens.
        DBSessionManager.getSession(main).getUserProfileDao().deleteAll();
        Fragment f = AppDriver.open(main, R.id.btnSupport);
        assertEquals("", ((EditText) f.getView().findViewById(R.id.etxtName)).getText().toString());
    }

    @Test
    public void opensLiveChat() {
        MainActivity main = AppDriver.login();
        Fragment f = open(main);
        View chat = f.getView().findViewById(R.id.btnLiveChat);
        // The chat button only becomes visible later, so the test waits for it before tapping.
        AppDriver.waitUntil(() -> chat.getVisibility() == View.VISIBLE);
        chat.performClick();
        // Lets the tap's fragment switch run so the chat screen and its WebView are shown.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) AppDriver.shown(main).getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // The chat link carries user id 101 and the API hash stored on the device.
        assertEquals("https://members.example/mobile-live-chat?user=101&hash=" + GlobalData.getStoredApiHash(main), url);
        assertTrue(HttpRequest.get(url).body().contains("Hello Alice"));
    }
}
