/*
 * Composes a message from the Messages screen. A missing recipient is refused with a field error.
 * An unknown recipient leaves the compose screen with a failure dialog. A known recipient returns
 * to Messages with the new title in the list. compose stores main for both tests, and Cancel
 * returns to Messages.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateMessageFragmentTest {

    private MainActivity main;

    /** Logs in, opens Messages and its compose screen from the action bar. */
    private void compose() {
        main = AppDriver.login();
        AppDriver.open(main, R.id.btnMessages);
        main.findActionBarsView(R.id.btnCreateUserMessage).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof CreateMessageFragment);
    }

    @Test
    public void sentMessageShowsInTheMessagesList() {
        compose();
        // The recipient field, named to in this test.
        EditText to = main.findViewById(R.id.etxtBlogUser);
        ((EditText) main.findViewById(R.id.etxtBlogName)).setText("Program question");
        ((EditText) main.findViewById(R.id.etxtBlogText)).setText("Which program suits me?");
        main.findViewById(R.id.btnCreate).performClick();
        assertEquals(main.getString(R.string.cant_be_empty), to.getError().toString());
        // "nobody" makes the send fail, so the compose screen must stay.
        to.setText("nobody");
        main.findViewById(R.id.btnCreate).performClick();
        AppDriver.waitUntil(() -> AppDriver.dialogShows("Sorry, your message could not be sent."));
        assertTrue(AppDriver.shown(main) instanceof CreateMessageFragment);
        to.setText("bob");
        main.findViewById(R.id.btnCreate).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof MessagesFragment
                && AppDriver.texts(main.findViewById(R.id.layoutContent)).contains("Program question|"));
    }

    @Test
    public void cancelGoesBackToMessages() {
        compose();
        main.findViewById(R.id.btnCancel).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof MessagesFragment);
        // Cancel also sets the activity title back to "Messages".
        assertEquals("Messages", main.getTitle().toString());
    }
}
