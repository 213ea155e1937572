/*
 * Tests the community forum end to end: sections under sticky headers, pull to refresh, paging,
 * search, threads, replies, new threads, post actions, deep links and the JSON reading of posts.
 * openForum stores main and list in fields that click, shown and type then use, so a test must
 * call it, or set both fields itself, before using them. click finds a laid-out row by its text,
 * clicks it and waits for the expected text. shown joins the texts under layoutContent into one
 * string for the assertions. Some tests first add threads through direct HTTP posts so that a list
 * needs more than one page.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.R;
import com.ixsanix.activities.ImagePagerActivity;
import com.ixsanix.activities.LoginActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.dbflow.ForumTopic;
import com.ixsanix.db.dbflow.ForumPost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/** The community forum (jobs J27-J40) against the stand-in server's forum. */
@RunWith(RobolectricTestRunner.class)
public class CommunityForumFragmentTest {

    /**
     * Base URL of the forum endpoints that tests call directly; a number and a path follow it,
     * with K as the _key query value.
     */
    private static final String API = "https://api.forumhost.example/users/";
    /**
     * Set by openForum, or by tests that reach the forum another way; click, shown and type read
     * it.
     */
    private MainActivity main;
    private StickyListHeadersListView list;

    /** Logs in, opens the forum from the menu and waits for its sections (E13). */
    private CommunityForumFragment openForum() {
        main = AppDriver.login();
        CommunityForumFragment forum = AppDriver.open(main, R.id.btnCommunityForum);
        list = main.findViewById(android.R.id.list);
        AppDriver.waitUntil(() -> shown().contains("Workouts"));
        return forum;
    }

    /** Opens the data file's thread "Best shoulder routine?" of section Workouts. */
    private void openShoulderThread() {
        openForum();
        click("Workouts", "Best shoulder routine?");
        click("Best shoulder routine?", "What do you all do for shoulders?");
    }

    /** Clicks the shown row holding the text and waits until the screen shows the awaited text. */
    private void click(String row, String awaited) {
        // Only the children laid out at the moment are searched, so a row scrolled out of view is
        // not found and the method throws.
        ListView rows = list.getWrappedList();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppDriver.texts(rows.getChildAt(i)).contains(row)) {
                // The adapter position of the matched child. It is not the child index once the
                // list has scrolled, and performItemClick needs the position.
                int position = rows.getPositionForView(rows.getChildAt(i));
                rows.performItemClick(rows.getChildAt(i), position, rows.getItemIdAtPosition(position));
                AppDriver.waitUntil(() -> shown().contains(awaited));
                return;
            }
        }
        // The message includes everything on screen, so a failure shows which rows were there.
        throw new AssertionError("no row " + row + " in " + shown());
    }

    /** The texts the forum screen shows, one string. */
    private String shown() {
        return AppDriver.texts(main.findViewById(R.id.layoutContent));
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findActionBarsView(R.id.txtTitle)).getText().toString();
    }

    /** Taps a post and picks an entry of its actions dialog; returns the dialog's entries. */
    private CharSequence[] postAction(String post, int which) {
        // The post's own text is already on screen, so the wait ends at once; the click itself
        // opens the actions dialog.
        click(post, post);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The entries are read before the click, because choosing an entry ends the dialog's use.
        CharSequence[] items = dialog.getItems();
        dialog.clickOnItem(which);
        AppDriver.waitUntil(() -> true);
        return items;
    }

    @Test
    public void sectionsShowUnderStickyHeadersAndClicksOpenTheRightSection() {
        openForum();
        // one sticky header per parent, drawn with the first row of its group
        assertTrue(shown(), shown().matches("\\|Search\\|Workouts\\|.*Training\\|Nutrition\\|.*Introductions\\|.*Community\\|"));
        click("Introductions", "Hello from Bob");
        assertEquals("Introductions", title(main));
    }

    @Test
    public void pullOnTheSectionListRefreshesIt() {
        openForum();
        // Kept to prove that the refresh installs a new adapter rather than reusing this one.
        Object before = list.getAdapter();
        View refreshing = main.findActionBarsView(R.id.progressRefresh);
        long t = SystemClock.uptimeMillis();
        // a finger drawn down the list from its first row, below the header (the header takes its own taps)
        int y = ((WrapperView) list.getWrappedList().getChildAt(0)).getItem().getTop() + 1, h = list.getHeight();
        // Nine events 20 ms apart: DOWN at i=0, MOVE for i=1..7, UP at i=8. Each step moves one
        // eighth of h-1-y in integer maths; for y=50 and h=850, i=8 gives 50+8*799/8 = 849, the
        // last pixel.
        for (int i = 0; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 8
                    ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, y + i * (h - 1 - y) / 8, 0));
        }
        // Checked straight after the UP event, so the progress view must already show when the
        // gesture ends.
        assertEquals(View.VISIBLE, refreshing.getVisibility());
        AppDriver.waitUntil(() -> refreshing.getVisibility() == View.GONE);
        assertTrue(list.getAdapter() != before && shown().contains("Workouts"));
    }

    @Test
    public void scrollingToTheEndLoadsMoreThreads() {
        // Adds 25 threads named "Meal 0" to "Meal 24" with forumid 3, the section the test opens
        // as Nutrition, so it holds more than one page.
        for (int i = 0; i < 25; i++) {
            HttpRequest.post(API + "1/threads?_key=K").form("forumid", "3").form("title", "Meal " + i).form("pagetext", "Rice").body();
        }
        openForum();
        click("Nutrition", "Meal ");
        int firstPage = list.getAdapter().getCount();
        // The first page holds 20 threads, fewer than the 25 added.
        assertEquals(20, firstPage);
        // Selecting the last row reaches the end of the list, which is what requests the next
        // page.
        list.setSelection(firstPage - 1);
        // the next page is in, but until its result runs on the main thread the list shows the old rows
        MessagesFragmentTest.loadNextPageInTheBackground(list.getWrappedList());
        assertEquals(firstPage, list.getAdapter().getCount());
        AppDriver.waitUntil(() -> list.getAdapter().getCount() > firstPage);
    }

    @Test
    public void searchFindsThreadsButNotForAShortQuery() {
        openForum();
        type(R.id.etSearch, "sh");
        main.findViewById(R.id.butSearch).performClick();
        // A two-letter query is refused with a toast, and the title shows that no search screen
        // opened.
        assertEquals("Search query is very short!", ShadowToast.getTextOfLatestToast());
        assertEquals("Community Forum", title(main));
        type(R.id.etSearch, "shoulder");
        main.findViewById(R.id.butSearch).performClick();
        AppDriver.waitUntil(() -> shown().contains("Best shoulder routine?"));
        assertEquals("Search shoulder", title(main));
        // The results hold only matching threads, not the introductions thread.
        assertTrue(shown(), !shown().contains("Hello from Bob"));
    }

    @Test
    public void searchResultsPageOnAndLeaveTheFirstSectionAsItWas() {
        // 25 threads with "Snack" in their title give search results longer than one page of 20.
        for (int i = 0; i < 25; i++) {
            HttpRequest.post(API + "1/threads?_key=K").form("forumid", "3").form("title", "Snack " + i).form("pagetext", "Nuts").body();
        }
        openForum();
        type(R.id.etSearch, "Snack");
        main.findViewById(R.id.butSearch).performClick();
        AppDriver.waitUntil(() -> shown().contains("Snack "));
        assertEquals(20, list.getAdapter().getCount());
        // Selecting row 19, the last of the first page, loads the next page of results.
        list.setSelection(19);
        AppDriver.waitUntil(() -> list.getAdapter().getCount() > 20);
        // Every row on both pages must be a Snack thread, so the next page continues the search
        // and not a section.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((ForumTopic) list.getAdapter().getItem(i)).getTitle().startsWith("Snack "));
        }
        main.onBackPressed();
        AppDriver.waitUntil(() -> shown().contains("Workouts"));
        click("Workouts", "Best shoulder routine?");
        // After back, the Workouts section holds no Snack threads, so the search results were not
        // written into it.
        assertTrue(shown(), !shown().contains("Snack "));
    }

    @Test
    public void searchWorksBeforeTheSectionsHaveLoaded() {
        LoginActivity login = AppDriver.startLogin();
        AppDriver.typeLogin(login, AppDriver.EMAIL, AppDriver.PASSWORD, false);
        AppDriver.waitUntil(login::isFinishing);
        // The active network is removed while MainActivity starts and the forum opens, so the
        // sections are not loaded.
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        main = AppDriver.startNext(login, MainActivity.class);
        AppDriver.open(main, R.id.btnCommunityForum);
        list = main.findViewById(android.R.id.list);
        // The network comes back only for the search, which must then work without loaded
        // sections.
        shadowOf(network).setActiveNetworkInfo(online);
        type(R.id.etSearch, "shoulder");
        main.findViewById(R.id.butSearch).performClick();
        AppDriver.waitUntil(() -> shown().contains("Best shoulder routine?"));
        main.onBackPressed();
        assertEquals("Community Forum", title(main));
    }

    @Test
    public void threadShowsPostsTakesAReplyAndStepsBack() {
        openShoulderThread();
        // Author and image count sit next to each other among the post's texts.
        assertTrue(shown(), shown().contains("bob|2 images|"));
        // A reply this short is refused, and the error appears on the reply field.
        type(R.id.etxtReply, " hey ");
        main.findViewById(R.id.btnPostReply).performClick();
        assertEquals(main.getString(R.string.response_not_added_too_short), ((EditText) main.findViewById(R.id.etxtReply)).getError());
        type(R.id.etxtReply, "Thanks, doing raises now");
        main.findViewById(R.id.btnPostReply).performClick();
        // An emptied field marks the reply as accepted; the next wait checks that the reply shows
        // in the thread.
        AppDriver.waitUntil(() -> ((EditText) main.findViewById(R.id.etxtReply)).length() == 0);
        AppDriver.waitUntil(() -> shown().contains("Thanks, doing raises now"));

        // Back steps from the thread to its section and then to the section list, with the title
        // following each step.
        main.onBackPressed();
        AppDriver.waitUntil(() -> shown().contains("Best shoulder routine?"));
        assertEquals("Workouts", title(main));
        main.onBackPressed();
        AppDriver.waitUntil(() -> shown().contains("Introductions"));
        assertEquals("Community Forum", title(main));
        // At the section list, the fragment's onBackPressed returns true.
        assertTrue(((CommunityForumFragment) AppDriver.shown(main)).onBackPressed());
    }

    @Test
    public void createdThreadAppearsInItsSection() {
        openForum();
        click("Introductions", "Hello from Bob");
        main.findActionBarsView(R.id.btnForumCreateTopic).performClick();
        type(R.id.etxtThreadName, "Hi from Alice");
        type(R.id.etxtFirstPostText, "Glad to join");
        main.findViewById(R.id.btnCreateTopic).performClick();
        // The create-topic panel hides after sending, and the new thread then appears in the open
        // section.
        AppDriver.waitUntil(() -> main.findViewById(R.id.scrollCreateTopic).getVisibility() == View.GONE);
        AppDriver.waitUntil(() -> shown().contains("Hi from Alice"));
    }

    @Test
    public void postMenuShowsTheImagesOfAPost() {
        openShoulderThread();
        // Entry 2 is "Show images in this post", as the entries asserted next show.
        CharSequence[] items = postAction("Lateral raises", 2);
        assertArrayEquals(new CharSequence[]{"Send message to bob", "Reply to bob", "Show images in this post"}, items);
        Intent images = shadowOf(main).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
        // Two image URLs, matching the "2 images" shown for the post.
        assertEquals(2, images.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGES_URLS_ARRAY).length);
    }

    @Test
    public void messageGoesToThePostsAuthor() {
        openShoulderThread();
        // Entry 0 is "Send message to bob", which opens the message form.
        postAction("Lateral raises", 0);
        type(R.id.etxtMessageTitle, "About raises");
        type(R.id.etxtMessageContent, "How many sets?");
        main.findViewById(R.id.btnPostMessage).performClick();
        AppDriver.waitUntil(() -> AppDriver.dialogShows("Message successfully sent"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutList).getVisibility());
        // The message is checked by reading the message list directly from the API.
        assertTrue(HttpRequest.get(API + "2/message?_key=K&offset=0&limit=100").body().contains("About raises"));
    }

    @Test
    public void quotedReplyIsPosted() {
        openShoulderThread();
        // Entry 1 replies with a quote of the thread's first post, whose author the quote panel
        // shows as alice.
        postAction("What do you all do", 1);
        View quote = main.findViewById(R.id.scrollQuoteReply);
        assertEquals("alice", ((TextView) quote.findViewById(R.id.txtUserName)).getText().toString());
        ((EditText) quote.findViewById(R.id.etxtReply)).setText("Presses and raises");
        quote.findViewById(R.id.btnPostReply).performClick();
        AppDriver.waitUntil(() -> shown().contains("Presses and raises") && AppDriver.dialogShows("Post successfully submitted"));
        assertEquals(View.GONE, quote.getVisibility());
    }

    @Test
    public void threadFromADeepLinkOpensAndBackGoesToTheSections() {
        main = AppDriver.login();
        AppDriver.open(main, R.id.btnFaq);
        WebView page = main.findViewById(R.id.webView);
        // The FAQ web view's client receives the custom-scheme link for thread 11. The title is
        // URL-encoded, so %20 becomes a space in the title asserted below.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "adonis://forum?thread=11&title=Hello%20from%20Bob");
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof CommunityForumFragment);
        list = main.findViewById(android.R.id.list);
        AppDriver.waitUntil(() -> shown().contains("Hi everyone, glad to be here."));
        assertEquals("Hello from Bob", title(main));
        // Back from the linked thread goes to the forum sections, not to the FAQ page.
        main.onBackPressed();
        AppDriver.waitUntil(() -> shown().contains("Workouts"));
        assertEquals("Community Forum", title(main));
    }

    /** Issue 25: the letters null inside a post's text stay, while a null value becomes empty. */
    @Test
    public void postsWithNullInTheirTextAreRead() {
        // A JSON null username becomes "", while the word null inside pagetext is kept.
        List<ForumPost> posts = JsonBO.getPostsObj("[{\"postid\": 5, \"username\": null, \"pagetext\": \"annulled, null and void\"}]");
        assertEquals("annulled, null and void", posts.get(0).getPageText());
        assertEquals("", posts.get(0).getUserName());
        // null inside a quoted value, in brackets or in escaped quotes stays as text.
        posts = JsonBO.getPostsObj("[{\"postid\": 5, \"username\": \"Result: null, try again\", \"pagetext\": \"pick one: [null], \\\"null\\\"\"}]");
        assertEquals("Result: null, try again", posts.get(0).getUserName());
        assertEquals("pick one: [null], \"null\"", posts.get(0).getPageText());
        // The message text keeps "a:null", even though title is a JSON null.
        assertEquals("see a:null, b", JsonBO.getMessageTextObj("{\"message\": \"see a:null, b\", \"title\":null}"));
    }
}
