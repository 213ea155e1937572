package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.PostMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

    private MainActivity main;
    private ListView list;

    /** Bob sends Alice a message through the stand-in server. */
    static void fromBob(String title) {
        HttpRequest.post("http://api.community.example/users/2/message?_key=k")
                .form(Map.of("to", "alice", "title", title, "message", "Text of " + title)).body();
    }

    /** Logs in, opens Messages from the menu and waits for its first page (E20). */
    private void open() {
        main = AppDriver.login();
        AppDriver.open(main, R.id.btnMessages);
        list = main.findViewById(android.R.id.list);
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
    }

    private String shown() {
        return AppDriver.texts(main.findViewById(R.id.layoutContent));
    }

    /** Clicks the row whose subject is the given title. */
    private void read(String title) {
        int pos = 0;
        while (!((PostMessage) list.getItemAtPosition(pos)).getTitle().equals(title)) pos++;
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        AppDriver.waitUntil(() -> main.findViewById(R.id.scrollMessageDetail).isShown());
    }

    @Test
    public void listShowsSubjectSenderAndText() {
        fromBob("Squat form");
        open();
        assertTrue(shown().contains("Squat form|bob|"));
        assertTrue(shown().contains("|Text of Squat form|"));
    }

    @Test
    public void pullToRefreshShowsNewMessages() {
        open();
        fromBob("Fresh news");
        AppDriver.pull(list);
        AppDriver.waitUntil(() -> shown().contains("Fresh news|"));
    }

    @Test
    public void loadMoreAppendsTheNextPageWithoutRepeatingARow() {
        for (int i = 0; i < 21; i++) fromBob("Page item " + i);
        open();
        assertEquals(20, list.getCount());
        list.setSelection(19);
        AppDriver.waitUntil(() -> list.getCount() > 20);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) ids.add(((PostMessage) list.getItemAtPosition(i)).getPmid());
        assertEquals(list.getCount(), ids.size());
    }

    @Test
    public void readingAMessageShowsItsBody() {
        fromBob("Deadlift tips");
        open();
        read("Deadlift tips");
        assertEquals("From: bob", main.getTitle().toString());
        assertTrue(shown().contains("Deadlift tips|"));
        assertTrue(shown().contains("Text of Deadlift tips|"));
    }

    @Test
    public void replyIsSentAndShownAsSentAfterTheReload() {
        fromBob("Lunch");
        open();
        read("Lunch");
        EditText reply = main.findViewById(R.id.etxtReply);
        reply.setText("ok");
        main.findViewById(R.id.btnPostReply).performClick();
        assertEquals(main.getString(R.string.response_not_added_too_short), reply.getError().toString());
        reply.setText("Sounds good");
        main.findViewById(R.id.btnPostReply).performClick();
        AppDriver.waitUntil(() -> shown().contains("Re: Lunch|"));
        assertTrue(AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("Message successfully sent"));
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void discardingAReplyClearsItAfterConfirming() {
        open();
        read(((PostMessage) list.getItemAtPosition(0)).getTitle());
        EditText reply = main.findViewById(R.id.etxtReply);
        reply.setText("Half a thought");
        main.findViewById(R.id.btnCancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> reply.getText().length() == 0);
    }

    @Test
    public void composeButtonOpensANewMessage() {
        open();
        main.findActionBarsView(R.id.btnCreateUserMessage).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof CreateMessageFragment);
        assertEquals("New message", main.getTitle().toString());
    }
}
