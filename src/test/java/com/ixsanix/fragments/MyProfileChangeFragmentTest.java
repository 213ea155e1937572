/*
 * Edits the last name from My Profile's toolbar and checks both the screen and the server record.
 * The loop runs twice, first to Brownson and then to Brown, so the account ends as it began. Each
 * round opens the edit fragment and idles the main looper so it shows. It then sets the field,
 * confirms, waits for My Profile to return and reads the user record through the API.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the name from My Profile's toolbar (E5); the second round puts the old name back. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileChangeFragmentTest {

    @Test
    public void savesEditedLastName() {
        MainActivity main = AppDriver.login("bob@example.com", "secret2");
        // Background work started by login is let finish before the profile opens.
        AppDriver.waitForBackgroundTasks();
        AppDriver.open(main, R.id.imgProfile);
        for (String last : new String[]{"Brownson", "Brown"}) {
            main.findActionBarsView(R.id.btnToolbarEdit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment edit = AppDriver.shown(main);
            ((EditText) edit.getView().findViewById(R.id.etxt_profile_lastName)).setText(last);
            main.findActionBarsView(R.id.btnToolbarOk).performClick();
            AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof MyProfileFragment);
            assertEquals(last, ((TextView) AppDriver.shown(main).getView().findViewById(R.id.txt_profile_lastName)).getText().toString());
            // The server's JSON must hold the new last_name exactly.
            assertTrue(HttpRequest.get("http://api.members.example/api/v2/users/2?key=YOUR_API_KEY").body()
                    .contains("\"last_name\":\"" + last + "\""));
        }
    }
}
