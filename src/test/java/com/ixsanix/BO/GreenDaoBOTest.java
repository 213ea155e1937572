/*
 * Exercises the greenDAO-backed BO classes for the user, private messages, blog entries with
 * comments, and workout inputs, against a fresh database in each test. The setup step clears the
 * static session and DAO fields those classes cache, and forgetCache clears the session's
 * in-memory objects so later reads come from stored rows. Most tests write, clear the cache, then
 * check what is read back.
 */
package com.ixsanix.BO;

import static org.junit.Assert.assertEquals;

import com.dorrarix.AppContext;
import com.ixsanix.db.PostMessage;
import com.ixsanix.db.User;
import com.ixsanix.db.UserBlogComment;
import com.ixsanix.db.UserBlogEntry;
import com.ixsanix.db.WorkoutInput;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class GreenDaoBOTest {

    /** Each test has a fresh app and database, so the cached session and DAOs are dropped. */
    @Before
    public void dropCachedSession() throws Exception {
        // The field names must match those classes exactly; a rename makes getDeclaredField throw
        // and fails every test here.
        for (Class<?> c : new Class<?>[]{DBSessionManager.class, UserBO.class, PostMessageBO.class,
                UserBlogEntryBO.class, UserBlogCommentBO.class, WorkoutInputBO.class}) {
            Field f = c.getDeclaredField(c == DBSessionManager.class ? "mDaoSession" : "mDao");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private static void forgetCache() {
        // Clearing the session drops the entities it holds in memory, so the next query builds new
        // ones from the database.
        DBSessionManager.getSession(AppContext.getContext()).clear();
    }

    @Test
    public void loginUserReplacesStoredOne() {
        // Two users are stored in turn; only the last, id 7 with register date 7000 ms, must
        // remain, as the single row of the user table.
        for (int id : new int[]{5, 7}) {
            User user = new User();
            user.setUserId(id);
            user.setRegisterDate(new Date(id * 1000L));
            UserBO.replaceCurrent(user);
        }
        forgetCache();
        assertEquals(7, UserBO.getUser().getUserId().intValue());
        assertEquals(new Date(7000L), UserBO.getUser().getRegisterDate());
        assertEquals(1, DBSessionManager.getSession(AppContext.getContext()).getUserDao().count());
    }

    @Test
    public void messagesComeBackNewestFirst() {
        ArrayList<PostMessage> messages = new ArrayList<PostMessage>();
        for (long dateLine : new long[]{100, 300, 200}) {
            // Each message is built from its date line; they go in as 100, 300, 200 so the later
            // sort has to reorder them.
            PostMessage m = new PostMessage(dateLine, (int) dateLine, "t", dateLine, 1L, "a", 0, "s", null, 0L, -1L);
            messages.add(m);
        }
        PostMessageBO.insertOrReplaceInTx(messages);
        messages.get(0).setLongMessage("body");
        PostMessageBO.insertOrReplace(messages.get(0));
        forgetCache();
        ArrayList<PostMessage> stored = PostMessageBO.getAll();
        // PostMessage's natural order is newest first, by descending date line: 300, 200, 100.
        Collections.sort(stored);
        assertEquals(Arrays.asList(300L, 200L, 100L), Arrays.asList(stored.get(0).getDateLine(), stored.get(1).getDateLine(), stored.get(2).getDateLine()));
        assertEquals("body", stored.get(2).getLongMessage());
        assertEquals(-1L, stored.get(2).getFolderId().longValue());
    }

    @Test
    public void blogCommentsAreReadThroughTheirEntry() {
        ArrayList<UserBlogEntry> entries = new ArrayList<UserBlogEntry>();
        entries.add(new UserBlogEntry(10L, 10, 50L, "u", "first", 1, null));
        entries.add(new UserBlogEntry(11L, 11, 60L, "u", "second", 2, null));
        UserBlogEntryBO.insertOrReplace(entries);
        ArrayList<UserBlogComment> comments = new ArrayList<UserBlogComment>();
        for (long dateline : new long[]{1, 3, 2}) {
            UserBlogComment c = new UserBlogComment(dateline, dateline, "p", "v", null);
            // Comments with dateline 1 and 3 belong to entry 10, the one with dateline 2 to entry
            // 11.
            c.setUserBlogEntry(entries.get(dateline == 2 ? 1 : 0));
            comments.add(c);
        }
        UserBlogCommentBO.insertOrReplace(comments);
        forgetCache();
        UserBlogEntry entry = UserBlogEntryBO.getAll().get(0);
        entry.setPagetext("text");
        entry.update();
        // resetComments makes getComments query again, so it finds entry 10's two comments instead
        // of an earlier cached list.
        entry.resetComments();
        assertEquals(2, entry.getComments().size());
        // After the cache is cleared the entry is read from the database, so the text must have
        // been stored by update().
        forgetCache();
        assertEquals("text", UserBlogEntryBO.getAll().get(0).getPagetext());
    }

    /**
     * Dated the given day of January 2024 at 00:00 local time, with photo1 "p" plus the id.
     */
    private static WorkoutInput input(long id, int day) {
        WorkoutInput input = new WorkoutInput(id);
        input.setDate(new GregorianCalendar(2024, Calendar.JANUARY, day).getTime());
        input.setPhoto1("p" + id);
        return input;
    }

    @Test
    public void workoutInputsByWeek() {
        // Week Monday 8 to Sunday 14 January 2024; the tracker passes both days at 00:00.
        WorkoutInputBO.replaceAll(new ArrayList<WorkoutInput>(Arrays.asList(input(1, 7), input(2, 8), input(3, 14), input(4, 15))));
        Calendar start = new GregorianCalendar(2024, Calendar.JANUARY, 8);
        Calendar end = new GregorianCalendar(2024, Calendar.JANUARY, 14);
        // Of days 7, 8, 14 and 15, only 8 and 14 fall within start and end, both at 00:00, so both
        // bounds count: ids 2 and 3 in date order.
        ArrayList<WorkoutInput> week = WorkoutInputBO.get(start, end);
        assertEquals(2, WorkoutInputBO.getCount(start, end));
        assertEquals(Arrays.asList(2L, 3L), Arrays.asList(week.get(0).getId(), week.get(1).getId()));
        WorkoutInput latest = WorkoutInputBO.getLatest();
        // The latest is id 4, dated 15 January; clearing its photo1 without saving must leave the
        // row at index 3 of getAll with p4.
        latest.setPhoto1(null);
        assertEquals(4L, latest.getId().longValue());
        assertEquals("p4", WorkoutInputBO.getAll().get(3).getPhoto1());
        // replaceAll drops the earlier four inputs, so only id 5 remains.
        WorkoutInputBO.replaceAll(new ArrayList<WorkoutInput>(Arrays.asList(input(5, 9))));
        assertEquals(1, WorkoutInputBO.getAll().size());
    }
}
