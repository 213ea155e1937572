/*
 * Creates a user blog post from the User Blogs screen in three sends. A missing name is refused
 * with a field error. A failed send keeps the create screen and the typed name. A successful send
 * returns to the user blog list, which shows the post with alice as its author. serverBack
 * restores the default HttpRequest connection factory after the test, and the test also calls it
 * directly before the last send.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateBlogPostFragmentTest {

    @After
    public void serverBack() {
        HttpRequest.setConnectionFactory(HttpRequest.ConnectionFactory.DEFAULT);
    }

    @Test
    public void publishedPostShowsInUserBlogsAndARefusedOneStaysTyped() {
        MainActivity main = AppDriver.login();
        AppDriver.open(main, R.id.btnUserBlogs);
        main.findActionBarsView(R.id.btnCreateUserBlog).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof CreateBlogPostFragment);
        // Only the text is filled, so the first Create must put the empty-field error on the name.
        EditText name = main.findViewById(R.id.etxtBlogName);
        ((EditText) main.findViewById(R.id.etxtBlogText)).setText("Twelve weeks in.");
        main.findViewById(R.id.btnCreate).performClick();
        assertEquals(main.getString(R.string.cant_be_empty), name.getError().toString());
        name.setText("My progress");
        // The next send goes through AdonisBlogFragmentTest.serverAnswersNotFound, so it fails.
        AdonisBlogFragmentTest.serverAnswersNotFound();
        main.findViewById(R.id.btnCreate).performClick();
        AppDriver.waitForBackgroundTasks();
        assertTrue(AppDriver.shown(main) instanceof CreateBlogPostFragment);
        assertEquals("My progress", name.getText().toString());
        // Called directly so the third send reaches the server.
        serverBack();
        main.findViewById(R.id.btnCreate).performClick();
        // The title and author are adjacent texts in the user blog list.
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof UserBlogsFragment
                && AppDriver.texts(main.findViewById(R.id.layoutContent)).contains("My progress|alice|"));
    }
}
