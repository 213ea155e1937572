/*
 * Tests the workout tracker. A week wheel picks a week, and a pager shows that week's seven days,
 * Monday first, each page tagged with its position. Every day shows either its saved input or an
 * edit form. open() goes through the login screen, and page() moves the pager and returns the page
 * by its tag. dataFileInput() drags the wheel back to the data file's week 19, and save() presses
 * save and waits for the progress dialog to close. The tests cover today, moving between weeks,
 * adding, editing and prefilling inputs, and leaving edit mode. They also cover uploading photos
 * with their cached copies, a missing pictures folder, an unreadable gallery pick and a failed
 * save.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.dorrarix.utils.FileNameCleaner;
import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.BO.CameraBO;
import com.ixsanix.BO.WorkoutInputBO;
import com.ixsanix.R;
import com.ixsanix.activities.ImagePagerActivity;
import com.ixsanix.activities.LoginActivity;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

// The data file's user alice (registered Mon 2024-01-15) has one input, on Sat 2024-06-01: week 19,
// page 5. Inputs are saved for bob, on pages of the current week, so alice's data stays as it is.
@RunWith(RobolectricTestRunner.class)
public class TrackerFragmentTest {

    /**
     * Set by open(); pickFrontPhoto() and image() use it.
     */
    private MainActivity main;

    private View open(String email, String password) {
        // Logs in through the login screen itself, then picks up the MainActivity it starts once
        // it is finishing.
        LoginActivity login = AppDriver.startLogin();
        AppDriver.typeLogin(login, email, password, false);
        AppDriver.waitUntil(login::isFinishing);
        main = AppDriver.startNext(login, MainActivity.class);
        View view = AppDriver.open(main, R.id.btnTracker).getView();
        // The tracker content is shown only once the inputs have been downloaded.
        AppDriver.waitUntil(() -> view.findViewById(R.id.layoutTrackerContent).isShown());
        return view;
    }

    private static View page(View tracker, int position) {
        ViewPager pager = tracker.findViewById(R.id.pagerDay);
        // After moving the pager, the looper is idled so the page exists; a page the pager has not
        // built comes back as null.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return pager.findViewWithTag(position);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String weekShown(View tracker) {
        // The tests read the wheel's third child as the label of the selected week.
        return text(((AbstractWheel) tracker.findViewById(R.id.wheelWeek)).getChildAt(2), R.id.text);
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are the same moment, y is fixed at 10 and no meta keys are set.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
    }

    /** Drags the week wheel back to the week of alice's input and shows its page. */
    private static View dataFileInput(View tracker) {
        AbstractWheel wheel = tracker.findViewById(R.id.wheelWeek);
        // Weeks to go back, counted from week 0 as the registration week. If the current item is
        // 40, back is 21.
        int back = wheel.getCurrentItem() - 19;
        touch(wheel, MotionEvent.ACTION_DOWN, 10);
        // Moving right by (back + 0.5) item widths scrolls back that many weeks; the extra half
        // item lets the wheel settle on week 19 instead of stopping between two weeks. With back
        // 21 and items 100 px wide, the finger moves from 10 to 2160.
        touch(wheel, MotionEvent.ACTION_MOVE, 10 + (back + 0.5f) * wheel.getChildAt(2).getWidth());
        touch(wheel, MotionEvent.ACTION_UP, 10 + (back + 0.5f) * wheel.getChildAt(2).getWidth());
        // Position 5 is Saturday, since position 0 is Monday.
        return page(tracker, 5);
    }

    /** Saves the page being edited and shows it again once the inputs are downloaded anew. */
    private static View save(View tracker, View page) {
        page.findViewById(R.id.btnSaveImput).performClick();
        // The latest dialog is the progress dialog the save opens.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppDriver.waitUntil(() -> !progress.isShowing());
        // The page is looked up again by its tag, since the view from before the save may have
        // been replaced.
        return page(tracker, (Integer) page.getTag());
    }

    /** Taps the front photo button and hands back the image as the gallery would. */
    private void pickFrontPhoto(View page, Uri image) {
        page.findViewById(R.id.btnFrontPhoto).performClick();
        // The photo button starts an activity for a result, and the test answers that request
        // itself with the image link.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a PNG that is width by 30 pixels into the cache folder; the two photos differ in
     * width so their uploads differ.
     */
    private Uri image(String name, int width) throws IOException {
        File file = new File(main.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void opensOnTodayAfterDownloadingTheInputs() {
        View tracker = open(AppDriver.EMAIL, AppDriver.PASSWORD);
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and adding 5 modulo 7 turns that into
        // a Monday-first index: Monday 2 gives 0, Wednesday 4 gives 2, and Sunday 1 gives 6.
        int day = (today.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        Calendar monday = (Calendar) today.clone();
        monday.add(Calendar.DATE, -day);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        SimpleDateFormat week = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        assertEquals(week.format(monday.getTime()) + " - " + week.format(sunday.getTime()), weekShown(tracker));
        ViewPager pager = tracker.findViewById(R.id.pagerDay);
        // The pager opens on today's page.
        assertEquals(day, pager.getCurrentItem());
        assertEquals(new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.US).format(today.getTime()),
                text(pager.findViewWithTag(day), R.id.txtDate));
        // The downloaded inputs are also stored locally.
        assertFalse(WorkoutInputBO.getAll().isEmpty());
    }

    @Test
    public void draggingTheWeekWheelShowsThatWeeksInput() {
        View tracker = open(AppDriver.EMAIL, AppDriver.PASSWORD);
        View page = dataFileInput(tracker);
        // Week 19 counted from the Monday of registration, 2024-01-15, starts 133 days later on
        // 05/27/2024.
        assertEquals("05/27/2024 - 06/02/2024", weekShown(tracker));
        assertEquals("Saturday, Jun 01, 2024", text(page, R.id.txtDate));
        assertEquals("Yes", text(page, R.id.txtWorkout));
        assertEquals("Medium", text(page, R.id.txtIntensity));
        // 48.5 in times 2.54 is 123.19 cm, shown as 123.2; 180 lb is 81.65 kg, shown as 81.6.
        assertEquals("48.50 in (123.2 cm)", text(page, R.id.txtShoulders));
        assertEquals("180.00 lb (81.6 kg)", text(page, R.id.txtWeight));
        assertEquals("1.565", text(page, R.id.txtAdonisIndex));
    }

    /** Bob registered on Saturday 2024-03-02: his first week still runs from its Monday to its Sunday. */
    @Test
    public void registrationWeekRunsFromMondayToSunday() {
        View tracker = open("bob@example.com", "secret2");
        ((AbstractWheel) tracker.findViewById(R.id.wheelWeek)).setCurrentItem(0, true);
        AppDriver.waitUntil(() -> text(page(tracker, 0), R.id.txtDate).endsWith("2024"));
        // Registration on a Saturday still gives a Monday-to-Sunday week: from 02/26/2024 to
        // 03/03/2024.
        assertEquals("02/26/2024 - 03/03/2024", weekShown(tracker));
        assertEquals("Monday, Feb 26, 2024", text(page(tracker, 0), R.id.txtDate));
        assertEquals("Sunday, Mar 03, 2024", text(page(tracker, 6), R.id.txtDate));
    }

    @Test
    public void tappingAWeekOnTheWheelChangesTheWeekShown() {
        View tracker = open(AppDriver.EMAIL, AppDriver.PASSWORD);
        AbstractWheel wheel = tracker.findViewById(R.id.wheelWeek);
        String before = text(page(tracker, 0), R.id.txtDate);
        // The wheel's second child is the week left of the selected one, and tapping it should
        // select that week.
        View previous = wheel.getChildAt(1);
        touch(wheel, MotionEvent.ACTION_DOWN, previous.getLeft() + 1);
        touch(wheel, MotionEvent.ACTION_UP, previous.getLeft() + 1);
        AppDriver.waitUntil(() -> !text(page(tracker, 0), R.id.txtDate).equals(before));
        // The wheel opens on the current week, which is its last item, so the week before is the
        // item count minus 2.
        assertEquals(wheel.getViewAdapter().getItemsCount() - 2, wheel.getCurrentItem());
    }

    @Test
    public void addsAnInput() {
        View tracker = open("bob@example.com", "secret2");
        View page = page(tracker, 0);
        // On a day with no input, this button opens the form for a new one and shows the prefill
        // button in the action bar.
        page.findViewById(R.id.btnEditBig).performClick();
        assertTrue(page.findViewById(R.id.layoutWorkoutNewEdit).isShown());
        assertTrue(main.findActionBarsView(R.id.btnTrackerPrefill).isShown());
        ((Spinner) page.findViewById(R.id.spinShoulders)).setSelection(5);
        ((Spinner) page.findViewById(R.id.spinCardio)).setSelection(6);
        ((EditText) page.findViewById(R.id.etxtProteins)).setText("150");
        // Spinner position 5 is 38.00 in (96.5 cm) and cardio position 6 is 30 min, as the checks
        // after the save show.
        page = save(tracker, page);
        assertEquals("38.00 in (96.5 cm)", text(page, R.id.txtShoulders));
        assertEquals("30 min", text(page, R.id.txtCardio));
        assertEquals("150 g", text(page, R.id.txtProteins));
        assertFalse(main.findActionBarsView(R.id.btnTrackerPrefill).isShown());
    }

    @Test
    public void editsAnInputFromItsStoredValues() {
        View tracker = open(AppDriver.EMAIL, AppDriver.PASSWORD);
        View page = dataFileInput(tracker);
        page.findViewById(R.id.btnEditInput).performClick();
        // The stored 48.5 in maps to shoulders position 47. That is consistent with position 5
        // being 38.00 in and steps of 0.25 in: 42 steps add 10.5 in.
        assertEquals(47, ((Spinner) page.findViewById(R.id.spinShoulders)).getSelectedItemPosition());
        assertEquals(23, ((Spinner) page.findViewById(R.id.spinHeight)).getSelectedItemPosition());
        assertEquals(4, ((Spinner) page.findViewById(R.id.spinCardio)).getSelectedItemPosition());
        ((EditText) page.findViewById(R.id.etxtProteins)).setText("190");
        // Only proteins is changed; the shoulders and weight read back unchanged after the save.
        page = save(tracker, page);
        assertEquals("190 g", text(page, R.id.txtProteins));
        assertEquals("48.50 in (123.2 cm)", text(page, R.id.txtShoulders));
        assertEquals("180.00 lb (81.6 kg)", text(page, R.id.txtWeight));
    }

    @Test
    public void prefillsWithTheLastTrackedValues() {
        View page = page(open(AppDriver.EMAIL, AppDriver.PASSWORD), 0);
        page.findViewById(R.id.btnEditBig).performClick();
        main.findActionBarsView(R.id.btnTrackerPrefill).performClick();
        // Takes the negative button of the prefill dialog, after which the spinners hold the last
        // tracked values.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(47, ((Spinner) page.findViewById(R.id.spinShoulders)).getSelectedItemPosition());
        assertEquals(81, ((Spinner) page.findViewById(R.id.spinWeight)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) page.findViewById(R.id.spinIntensity)).getSelectedItemPosition());
    }

    @Test
    public void backLeavesEditMode() {
        View tracker = open(AppDriver.EMAIL, AppDriver.PASSWORD);
        page(tracker, 0).findViewById(R.id.btnEditBig).performClick();
        // Back in edit mode leaves the form and keeps the activity open, and the prefill button is
        // hidden again.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(page(tracker, 0).findViewById(R.id.layoutWorkoutNoImput).isShown());
        assertTrue(tracker.findViewById(R.id.layoutPageControl).isShown());
        assertFalse(main.findActionBarsView(R.id.btnTrackerPrefill).isShown());
    }

    @Test
    public void savesAPhotoShownFullScreenAndNeverAStaleCopy() throws Exception {
        View tracker = open("bob@example.com", "secret2");
        // Page 1 is Tuesday of the current week.
        View page = page(tracker, 1);
        page.findViewById(R.id.btnEditBig).performClick();
        pickFrontPhoto(page, image("front.png", 40));
        assertNotNull(((ImageView) page.findViewById(R.id.imgFrontPhoto)).getDrawable());
        // Issue 17: the dialog tells which photo is being sent; its steps are run one at a time.
        page.findViewById(R.id.btnSaveImput).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        boolean front = false;
        // Runs one main-looper task at a time for up to 20 seconds. After each task it checks
        // whether the dialog reads "Saving front photo", since that text is replaced before the
        // dialog closes; the |= keeps the result once it has been seen.
        for (long end = System.currentTimeMillis() + 20000; progress.isShowing() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            front |= AppDriver.dialogShows("Saving front photo");
        }
        assertTrue(front);
        page = page(tracker, (Integer) page.getTag());
        // The photo's tag holds the link of the uploaded image.
        String link = (String) page.findViewById(R.id.imgPhoto1).getTag();
        assertTrue(link, link.matches("https://api.fitness-tracker.example/photos/\\d+.jpg"));

        page.findViewById(R.id.imgPhoto1).performClick();
        ImagePagerActivity pager = AppDriver.startNext(main, ImagePagerActivity.class);
        // The full-screen pager receives that single link.
        assertArrayEquals(new String[]{link}, pager.getIntent().getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGES_URLS_ARRAY));
        AppDriver.waitUntil(() -> ((ImageView) pager.findViewById(R.id.imgBroadcastScreen)).getDrawable() != null);

        // A copy cached under the next upload's link is dropped once that upload is done.
        int number = Integer.parseInt(link.replaceAll("\\D", ""));
        String next = link.replace(number + ".jpg", (number + 1) + ".jpg");
        // Same cache path the app uses for a photo link: saved_images under the external files
        // folder, named after the cleaned file part of the URL.
        File cached = new File(main.getExternalFilesDir(null), "saved_images/" + FileNameCleaner.cleanFileName(new URL(next).getFile()));
        cached.getParentFile().mkdirs();
        // Puts stale bytes under the link the next upload will get.
        Files.write(cached.toPath(), "stale".getBytes());
        page.findViewById(R.id.btnEditInput).performClick();
        pickFrontPhoto(page, image("front2.png", 60));
        page = save(tracker, page);
        assertEquals(next, page.findViewById(R.id.imgPhoto1).getTag());
        // The stale copy must be replaced by the real image, not kept.
        AppDriver.waitUntil(() -> cached.length() > 0 && !Arrays.equals("stale".getBytes(), readAll(cached)));
    }

    /**
     * Returns an empty array when the file cannot be read, so the wait keeps polling instead of
     * failing.
     */
    private static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** Issue 25: with no pictures folder to be made, the camera is given no file instead of a crash. */
    @Test
    public void noCameraFileWithoutAPicturesFolder() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // a link to nowhere: the folder does not exist and cannot be made
        Files.createSymbolicLink(new File(pictures, CameraBO.IMAGE_DIRECTORY_NAME).toPath(), new File(pictures, "gone").toPath());
        // With the folder unable to be made, no camera output URI is returned.
        assertNull(CameraBO.getOutputMediaFileUri(true));
    }

    @Test
    public void refusesAGalleryPickWithNoFile() {
        View page = page(open(AppDriver.EMAIL, AppDriver.PASSWORD), 0);
        page.findViewById(R.id.btnEditBig).performClick();
        // A content link with nothing behind it, so the image cannot be opened.
        pickFrontPhoto(page, Uri.parse("content://nowhere/images/1"));
        ArrayList<View> shown = new ArrayList<>();
        // Looks for the message among the dialog's views; exactly one must show it.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, "Unable to open this image.", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void failedSaveClosesTheDialogAndTellsTheUser() {
        View page = page(open(AppDriver.EMAIL, AppDriver.PASSWORD), 0);
        page.findViewById(R.id.btnEditBig).performClick();
        // Every connection attempt now fails with an IOException, so the save cannot reach the
        // server.
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            public java.net.HttpURLConnection create(URL url) throws IOException {
                throw new IOException("no route to host");
            }

            public java.net.HttpURLConnection create(URL url, java.net.Proxy proxy) throws IOException {
                throw new IOException("no route to host");
            }
        });
        try {
            page.findViewById(R.id.btnSaveImput).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            AppDriver.waitUntil(() -> !progress.isShowing());
            // After the progress dialog closes, the failure is reported in a toast.
            assertEquals("Failure!", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the default factory even when an assertion fails, so later tests reach the
            // servers again.
            HttpRequest.setConnectionFactory(HttpRequest.ConnectionFactory.DEFAULT);
        }
    }
}
