/*
 * Robolectric tests that drive MainActivity's User Blogs screen from the outside. Each test first
 * posts blog entries (and sometimes comments) over HTTP, then logs in through AppDriver, opens the
 * screen from the menu and waits for rows, and finally clicks views and checks the text
 * AppDriver.texts collects, where each view's text is followed by '|'. open must run before
 * position, read and shown, because it sets the main and list fields they read.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.UserBlogEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class UserBlogsFragmentTest {

    private MainActivity main;
    private ListView list;

    /** Bob publishes a blog post through the stand-in server. */
    static void blogFromBob(String title) {
        // body() reads the response, so the post exists before the screen loads. The body wraps
        // the title in a paragraph, and readingAnEntryShowsItsTextAndCommentCount looks for that
        // text in the WebView.
        HttpRequest.post("http://api.community.example/users/2/blog/?_key=k")
                .form(Map.of("title", title, "pagetext", "<p>Body of " + title + "</p>")).body();
    }

    /** Logs in, opens User Blogs from the menu and waits for its entries (E24). */
    private void open() {
        main = AppDriver.login();
        AppDriver.open(main, R.id.btnUserBlogs);
        list = main.findViewById(android.R.id.list);
        // open returns only once the list has an adapter and at least one row, so the screen must
        // have an entry to show.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
    }

    private String shown() {
        return AppDriver.texts(main.findViewById(R.id.layoutContent));
    }

    private int position(String title) {
        // A linear scan from row 0, so the title must be among the loaded rows; with duplicate
        // titles the first match wins.
        int pos = 0;
        while (!((UserBlogEntry) list.getItemAtPosition(pos)).getTitle().equals(title)) pos++;
        return pos;
    }

    /** Clicks the entry with the given title and waits for its detail (E25). */
    private void read(String title) {
        int pos = position(title);
        // getChildAt counts only the views on screen, so the first visible position is subtracted.
        // For example, row 7 with row 5 at the top is child 2; the row number also serves as the
        // item id.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        AppDriver.waitUntil(() -> main.findViewById(R.id.layoutUserBlogEntryContent).isShown());
    }

    @Test
    public void listShowsTitleAuthorAndViews() {
        blogFromBob("Leg day notes");
        open();
        // A freshly posted entry has no views yet.
        assertTrue(shown().contains("Leg day notes|bob|0 views|"));
    }

    @Test
    public void pullToRefreshShowsNewEntries() {
        open();
        blogFromBob("Fresh entry");
        // The entry was posted after the list loaded, so it can appear only through the refresh
        // this pull starts.
        AppDriver.pull(list);
        AppDriver.waitUntil(() -> shown().contains("Fresh entry|"));
    }

    @Test
    public void loadMoreAppendsTheNextPageWithoutRepeatingARow() throws InterruptedException {
        // 21 entries, one more than the 20-row first page checked below, so scrolling to the end
        // must fetch a second page.
        for (int i = 0; i < 21; i++) blogFromBob("Page entry " + i);
        open();
        assertEquals(20, list.getCount());
        AppDriver.waitForBackgroundTasks();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The count of tasks the AsyncTask pool has completed, taken after all earlier work has
        // finished; a rise in it marks the next page's fetch as finished.
        long done = pool.getCompletedTaskCount();
        // Selecting the last of the 20 rows is what triggers loading more.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // The page has arrived, and the list is laid out before its result reaches the UI thread.
        for (int i = 0; i < 400 && pool.getCompletedTaskCount() == done; i++) Thread.sleep(25);
        // The bottom is one pixel higher, so these bounds differ from the current ones.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        AppDriver.waitUntil(() -> list.getCount() > 20);
        Set<Integer> ids = new HashSet<>();
        // Each row's blog id goes into a set; a repeated row would leave the set smaller than the
        // row count, for example 21 rows but 20 ids.
        for (int i = 0; i < list.getCount(); i++) ids.add(((UserBlogEntry) list.getItemAtPosition(i)).getBlogId());
        assertEquals(list.getCount(), ids.size());
    }

    @Test
    public void readingAnEntryShowsItsTextAndCommentCount() {
        blogFromBob("Rest day");
        open();
        read("Rest day");
        // The entry's text goes to the WebView through loadDataWithBaseURL, which the shadow
        // records.
        assertTrue(shadowOf((android.webkit.WebView) main.findViewById(R.id.webContent)).getLastLoadDataWithBaseURL().data.contains("Body of Rest day"));
        assertEquals("Comments (0)", ((TextView) main.findViewById(R.id.btnComments)).getText().toString());
    }

    @Test
    public void tabsSwitchBetweenPostAndNewestFirstComments() {
        blogFromBob("Cardio log");
        open();
        // Two comments are posted to the entry's address, built from the blog id the list holds,
        // before it is opened. The detail then loads with both.
        String url = "http://api.forum.example/users/2/blog/" + ((UserBlogEntry) list.getItemAtPosition(position("Cardio log"))).getBlogId() + "?_key=k";
        HttpRequest.post(url).form(Map.of("pagetext", "First comment")).body();
        HttpRequest.post(url).form(Map.of("pagetext", "Second comment")).body();
        read("Cardio log");
        main.findViewById(R.id.btnComments).performClick();
        // The Comments tab hides the post's WebView straight away, before the comments arrive.
        assertFalse(main.findViewById(R.id.webContent).isShown());
        AppDriver.waitUntil(() -> shown().contains("|First comment|"));
        // Newest first: the comment posted second must come before the first one.
        assertTrue(shown().indexOf("Second comment") < shown().indexOf("First comment"));
        main.findViewById(R.id.btnBlogPost).performClick();
        assertTrue(main.findViewById(R.id.webContent).isShown());
        assertFalse(main.findViewById(R.id.listComments).isShown());
    }

    @Test
    public void postedCommentShowsAndCancelClearsADraft() {
        blogFromBob("Bench press");
        open();
        read("Bench press");
        main.findViewById(R.id.btnComments).performClick();
        EditText comment = main.findViewById(R.id.etxtComment);
        comment.setText("nice");
        main.findViewById(R.id.btnPostComment).performClick();
        // "nice" is refused as too short and no request is sent; the message shows as the field's
        // error.
        assertEquals(main.getString(R.string.response_not_added_too_short), comment.getError().toString());
        comment.setText("Great progress");
        main.findViewById(R.id.btnPostComment).performClick();
        // The field is emptied once the comment is accepted, which is the signal that posting
        // finished.
        AppDriver.waitUntil(() -> comment.getText().length() == 0);
        AppDriver.waitUntil(() -> shown().contains("|Great progress|"));
        comment.setText("Draft");
        main.findViewById(R.id.btnCancel).performClick();
        // Cancel asks for confirmation; only the positive button clears the draft.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> comment.getText().length() == 0);
    }

    @Test
    public void createButtonOpensTheNewPostScreen() {
        open();
        main.findActionBarsView(R.id.btnCreateUserBlog).performClick();
        // The new-post screen replaces the list as the fragment AppDriver reports shown.
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof CreateBlogPostFragment);
    }

    @Test
    public void backFromAnEntryShowsTheList() {
        blogFromBob("Mobility");
        open();
        read("Mobility");
        // Back from an entry's detail leaves the activity in place and returns to the list view
        // that open found.
        main.onBackPressed();
        assertTrue(list.isShown());
        assertFalse(main.findViewById(R.id.layoutUserBlogEntryContent).isShown());
    }
}
