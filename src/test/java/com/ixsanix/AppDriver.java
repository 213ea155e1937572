package com.ixsanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixsanix.activities.LoginActivity;
import com.ixsanix.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a person would, for the tests and the start command: the launcher, a login
 * against the stand-in server, the menu. Background tasks post their results to the main looper,
 * so waiting runs that looper until the screen shows what is awaited.
 */
public final class AppDriver {

    /**
     * The data file's user. AppStart also uses it as its default.
     */
    public static final String EMAIL = "alice@example.com";
    public static final String PASSWORD = "secret1";

    private AppDriver() {
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // The condition is checked before the deadline on each pass, so a condition met on the
        // last pass still succeeds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            // The pause lets background threads move on between looper runs.
            sleep(25);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interruption fails the test rather than being swallowed.
            throw new AssertionError(e);
        }
    }

    /**
     * Each test gets a new application and database, while classes keep their static fields:
     * the cached greenDAO session and DAOs and the logged-in user are dropped.
     */
    public static void forgetStaticState() {
        try {
            for (String name : new String[]{"BO.DBSessionManager", "BO.UserBO", "BO.UserProfileBO",
                    "BO.PostMessageBO", "BO.UserBlogEntryBO", "BO.UserBlogCommentBO", "BO.WorkoutInputBO",
                    "BO.ExcerciseBO", "BO.ContestBO", "BO.AdonisBlogEntryBO", "GlobalData", "Downloader"}) {
                // A class name that no longer resolves fails every caller through the
                // AssertionError below.
                for (Field f : Class.forName("com.ixsanix." + name).getDeclaredFields()) {
                    // Final fields cannot be set this way and primitives cannot take null, so only
                    // static, non-final reference fields other than String are cleared.
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                            && !f.getType().isPrimitive() && f.getType() != String.class) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher and waits for its login form (or for auto-login to leave it). */
    public static LoginActivity startLogin() {
        // a task that an earlier test left running must not write into this test's database
        waitForBackgroundTasks();
        // This runs only after background tasks have ended, so a late task cannot refill a cache
        // that was just cleared.
        forgetStaticState();
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(LoginActivity.EXTRA_SHOW_SPLASH, false);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Either the form shows or auto-login is finishing the activity, and callers must handle
        // both.
        waitUntil(() -> login.findViewById(R.id.layoutLoginContent).getVisibility() == android.view.View.VISIBLE
                || login.isFinishing());
        return login;
    }

    /** Types the e-mail and password into the login form, ticks remember me if asked, and signs in. */
    public static void typeLogin(LoginActivity login, String email, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.swidchRemember)).setChecked(remember);
        ((Button) login.findViewById(R.id.sign_in_button)).performClick();
    }

    /** Starts the activity that an activity asked for, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the next started activity is checked. Starting no activity, or another class,
        // fails.
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        // Runs what starting the activity posted before it is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Logs in with the data file's user and returns the main screen, showing the dashboard. */
    public static MainActivity login() {
        return login(EMAIL, PASSWORD);
    }

    /** The fragment shown in the main screen's content. */
    public static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.layoutContent);
    }

    /** Opens a section by its left-menu button and returns its fragment. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(MainActivity main, int menuButtonId) {
        // Fragment transactions commit later, so the looper runs before the fragment is read.
        main.getMenu().findViewById(menuButtonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (T) shown(main);
    }

    /** The texts a view and its shown children show, joined with '|'. */
    public static String texts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        // Hidden views and their children add nothing. Two shown labels "A" and "B" give "A|B|".
        if (v.isShown() && v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v.isShown() && v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Pulls a view that shows its top down by more than its height, from below its last row, to refresh it. */
    public static void pull(android.view.View view) {
        // This is one pixel above the bottom and at least 1. Height 100 gives y 99, with the move
        // and up at 2*99+500 = 698.
        int y = Math.max(view.getHeight() - 1, 1);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_UP})
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 1, action == 0 ? y : 2 * y + 500, 0));
    }

    /** Logs in as a user of the data file and returns the main screen. */
    public static MainActivity login(String email, String password) {
        final LoginActivity login = startLogin();
        typeLogin(login, email, password, false);
        // A finishing login counts as success. A refused login times out after 20 seconds.
        waitUntil(login::isFinishing);
        return startNext(login, MainActivity.class);
    }

    static {
        // As on Android, URL.getContent() of an image is its stream (the JDK would decode it with AWT).
        try {
            // Only image types get this handler. Returning null leaves other types to the
            // defaults. The factory can be set once per JVM, and a second call throws the Error
            // caught below.
            java.net.URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new java.net.ContentHandler() {
                @Override
                public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    /** Gives user 1 access to a product id or "immersion" through the server's test endpoint. */
    public static void grant(String product) {
        // Any answer other than HTTP 200 fails the test.
        if (!com.github.kevinsawicki.http.HttpRequest.post("http://localhost/test/grant")
                .form("user", "1").form("product", product).ok()) {
            throw new AssertionError("grant refused");
        }
    }

    /** Whether the latest dialog is showing a view with this text. */
    public static boolean dialogShows(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The whole decor view is searched, hidden views included, for an exact match of the full
        // text.
        return d != null && d.isShowing() && hasText(d.getWindow().getDecorView(), text);
    }

    private static boolean hasText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until no background task runs or waits (a screen has finished loading), then runs their results. */
    public static void waitForBackgroundTasks() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // A worker that has just taken a task from the queue is not yet counted as active, so the
        // pool has to look idle twice, a moment apart.
        for (int check = 0; check < 2; check++) {
            // The pause before each check gives a worker time to show up as active.
            sleep(50);
            waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        }
        // Once the pool is idle, the results the tasks posted run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert dialog showing now, or "". */
    public static String alertMessage() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when there is no dialog, it is dismissed, or it has no message, so callers
        // can compare without null checks.
        return d == null || !d.isShowing() || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
    }
}
