/*
 * Tests the messages list and its detail view against the server. Messages are sent from a second
 * account through fromBob with direct HTTP calls. open shows the list after login, and read finds
 * a row by title and clicks it. shown joins the content's texts with AppDriver.texts, and
 * assertions search them with | between fields. One test renames the sender on the server and puts
 * the name back in a finally block, so later tests still see the old name.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.PostMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

    private MainActivity main;
    private ListView list;

    /** Bob sends Alice a message through the stand-in server. */
    static void fromBob(String title) {
        // Posts straight to the server as the sending account. Reading body() finishes the request
        // before the test goes on.
        HttpRequest.post("http://api.community.example/users/2/message?_key=k")
                .form(Map.of("to", "alice", "title", title, "message", "Text of " + title)).body();
    }

    /** Logs in, opens Messages from the menu and waits for its first page (E20). */
    private void open() {
        main = AppDriver.login();
        AppDriver.open(main, R.id.btnMessages);
        list = main.findViewById(android.R.id.list);
        // The list's adapter is set once the first page arrives, so a non-null adapter with rows
        // marks the page as loaded.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
    }

    /**
     * Lays the list out as the next frame would, so that its scroll listener asks for the next page,
     * and waits until the download is done, without running its result on the main thread.
     */
    static void loadNextPageInTheBackground(ListView rows) {
        // Measuring and laying out at the current size fires the scroll listener as the next frame
        // would.
        rows.measure(MeasureSpec.makeMeasureSpec(rows.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rows.getHeight(), MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // The cast relies on AsyncTask's shared pool being a ThreadPoolExecutor, so its active
        // count and queue can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The loop ends after two checks in a row, 50 ms apart, find no running task and an empty
        // queue. Any busy check resets idle to 0, so a task that queues another is not missed. For
        // example, idle, busy, idle, idle ends after the fourth pause.
        for (int idle = 0; idle < 2; idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 1 : 0)
            LockSupport.parkNanos(50_000_000);
    }

    /** Renames bob on the stand-in server, as his own profile screen would. */
    private static void renameBob(String name) throws Exception {
        // Logs in as the second account to get its apiHash, which the update call sends as
        // user_api_key.
        String hash = new JSONObject(HttpRequest.post("http://localhost/user-check-login")
                .form(Map.of("login", "bob@example.com", "password", "secret2")).body()).getString("apiHash");
        HttpRequest.post("http://localhost/api/v1/user/update/102").form(Map.of("user_api_key", hash, "username", name)).body();
    }

    private String shown() {
        // Joins the texts under the content layout; tests look for fields separated by |.
        return AppDriver.texts(main.findViewById(R.id.layoutContent));
    }

    /** Clicks the row whose subject is the given title. */
    private void read(String title) {
        int pos = 0;
        while (!((PostMessage) list.getItemAtPosition(pos)).getTitle().equals(title)) pos++;
        // The child index is the position minus the first visible position, since the list holds
        // views only for visible rows.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        AppDriver.waitUntil(() -> main.findViewById(R.id.scrollMessageDetail).isShown());
    }

    @Test
    public void listShowsSubjectSenderAndText() {
        fromBob("Squat form");
        open();
        // Subject, sender and text appear in that order in the row.
        assertTrue(shown().contains("Squat form|bob|"));
        assertTrue(shown().contains("|Text of Squat form|"));
    }

    @Test
    public void pullToRefreshShowsNewMessages() {
        open();
        // The message is sent after the list has loaded, so only the pull can bring it.
        fromBob("Fresh news");
        AppDriver.pull(list);
        AppDriver.waitUntil(() -> shown().contains("Fresh news|"));
    }

    @Test
    public void loadMoreAppendsTheNextPageWithoutRepeatingARow() {
        // Twenty-one messages exceed one page of 20, so a second page must exist.
        for (int i = 0; i < 21; i++) fromBob("Page item " + i);
        open();
        assertEquals(20, list.getCount());
        // Selecting the last row of the first page puts the list at its end, where the scroll
        // listener asks for more.
        list.setSelection(19);
        // the next page is in, but until its result runs on the main thread the list shows the old rows
        loadNextPageInTheBackground(list);
        assertEquals(20, list.getAdapter().getCount());
        // Once the result runs on the main thread, the extra rows appear.
        AppDriver.waitUntil(() -> list.getCount() > 20);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) ids.add(((PostMessage) list.getItemAtPosition(i)).getPmid());
        // Each pmid must be distinct; a row present in both pages would make the set smaller than
        // the count.
        assertEquals(list.getCount(), ids.size());
    }

    @Test
    public void readingAMessageShowsItsBody() {
        fromBob("Deadlift tips");
        open();
        read("Deadlift tips");
        // The title becomes From: followed by the sender.
        assertEquals("From: bob", main.getTitle().toString());
        assertTrue(shown().contains("Deadlift tips|"));
        assertTrue(shown().contains("Text of Deadlift tips|"));
    }

    @Test
    public void aMessageThatCannotLoadOfflineLeavesTheListOpen() {
        fromBob("Rest day");
        open();
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the second half of the test.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Without network, the click only shows a dialog, and the title stays Messages.
        assertTrue(AppDriver.dialogShows(main.getString(R.string.you_need_internet_access_to_do_this_)));
        assertEquals("Messages", main.getTitle().toString());
        shadowOf(network).setActiveNetworkInfo(online);
        read("Rest day");
    }

    @Test
    public void replyIsSentAndShownAsSentAfterTheReload() {
        fromBob("Lunch");
        open();
        read("Lunch");
        EditText reply = main.findViewById(R.id.etxtReply);
        reply.setText("ok");
        main.findViewById(R.id.btnPostReply).performClick();
        // "ok" is refused as too short, with an error on the field.
        assertEquals(main.getString(R.string.response_not_added_too_short), reply.getError().toString());
        reply.setText("Sounds good");
        main.findViewById(R.id.btnPostReply).performClick();
        // After sending, the list reloads with the reply under a Re: subject, a dialog confirms,
        // and the field is cleared.
        AppDriver.waitUntil(() -> shown().contains("Re: Lunch|"));
        assertTrue(AppDriver.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("Message successfully sent"));
        assertEquals("", reply.getText().toString());
    }

    @Test
    public void aReplyTheServerRefusesIsReportedAndKept() throws Exception {
        fromBob("Before the rename");
        open();
        read("Before the rename");
        // After the rename, the reply fails; the app reports it and keeps the typed text.
        renameBob("robert");
        try {
            EditText reply = main.findViewById(R.id.etxtReply);
            reply.setText("Are you there?");
            main.findViewById(R.id.btnPostReply).performClick();
            AppDriver.waitUntil(() -> AppDriver.dialogShows("Sorry, your message could not be sent."));
            assertEquals("Are you there?", reply.getText().toString());
        } finally {
            // Restores the name even when an assertion above fails.
            renameBob("bob");
        }
    }

    @Test
    public void discardingAReplyClearsItAfterConfirming() {
        open();
        read(((PostMessage) list.getItemAtPosition(0)).getTitle());
        EditText reply = main.findViewById(R.id.etxtReply);
        reply.setText("Half a thought");
        main.findViewById(R.id.btnCancel).performClick();
        // Confirming the discard dialog clears the reply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> reply.getText().length() == 0);
    }

    @Test
    public void composeButtonOpensANewMessage() {
        open();
        // The compose button sits in the action bar and opens the new message fragment.
        main.findActionBarsView(R.id.btnCreateUserMessage).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof CreateMessageFragment);
        assertEquals("New message", main.getTitle().toString());
    }
}
