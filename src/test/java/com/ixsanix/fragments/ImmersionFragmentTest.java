/*
 * Drives the immersion program screen reached from the dashboard. open logs in, sets the sliding
 * menu's touch mode and opens the screen. It then waits for two module tabs and at least one item
 * row besides the header, storing main, tabs and list for the helpers. Most tests first call
 * AppDriver.grant with "immersion" so the account holds it. One test uses an account without it,
 * which is offered a purchase, and another checks that leaving restores the dashboard and the
 * menu's touch mode.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.BuyProductActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.activities.VideoPlayActivity;
import com.ixsanix.db.dbflow.ImmersionModuleItem;
import com.ixsanix.utils.MyFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The immersion program, opened by the dashboard's "Workouts" button. */
@RunWith(RobolectricTestRunner.class)
public class ImmersionFragmentTest {

    /**
     * The first module's video; its local path is derived from this address by
     * MyFileUtils.GetFilePathFromUrl.
     */
    private static final String VIDEO = "https://media.example/immersion/module1.mp4";

    private MainActivity main;
    private TabHost tabs;
    private ListView list;

    /** Logs in, opens immersion from the dashboard and waits for its module tabs. */
    private void open() {
        main = AppDriver.login();
        // the menu opens by a full-screen swipe, as the tracker leaves it
        main.getSlidingMenu().setTouchModeAbove(1);
        main.findViewById(R.id.btnDashWorkouts).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof ImmersionFragment);
        tabs = AppDriver.shown(main).getView().findViewById(R.id.tabHostImmModules);
        list = AppDriver.shown(main).getView().findViewById(R.id.lvImmersionModuleItems);
        // The tab widget can be null until the tabs are set up, hence the null check. A child
        // count above 1 means the header and at least one item row are laid out.
        AppDriver.waitUntil(() -> tabs.getTabWidget() != null && tabs.getTabWidget().getTabCount() == 2
                && list.getChildCount() > 1);
    }

    private View header(int id) {
        // Child 0 of the list is the header with the current module's own name, play and download
        // buttons.
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void opensWithAPreviewOfTheNextModule() {
        AppDriver.grant("immersion");
        open();
        assertEquals(0, tabs.getCurrentTab());
        // Tab 1 is enabled while tab 0 is current, which gives the preview of the next module.
        assertTrue(tabs.getTabWidget().getChildTabViewAt(1).isEnabled());
        assertEquals("Module 2", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(R.id.tabsText)).getText().toString());
    }

    @Test
    public void switchingTabsShowsThatModulesItems() {
        AppDriver.grant("immersion");
        open();
        assertEquals("Learn about module 1", ((TextView) header(R.id.txtModuleItemName)).getText().toString());
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        // Module 2's list has no header, so its first item is read from the adapter directly.
        AppDriver.waitUntil(() -> list.getHeaderViewsCount() == 0 && list.getChildCount() > 0);
        assertEquals("Week 2", ((ImmersionModuleItem) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void moduleVideoStreamsDownloadsPlaysAndDeletes() {
        // External storage must report as mounted for the download to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.grant("immersion");
        open();
        File file = new File(MyFileUtils.GetFilePathFromUrl(main, VIDEO));
        header(R.id.btnModuleItemPlay).performClick();
        // Before the download, play streams the remote address; after it, the same button passes
        // the local file's absolute path.
        assertEquals(VIDEO, shadowOf(main).getNextStartedActivity().getStringExtra(VideoPlayActivity.EXTRA_VIDEO_URL));
        header(R.id.btnModuleItemDownload).performClick();
        AppDriver.waitUntil(file::exists);
        header(R.id.btnModuleItemPlay).performClick();
        assertEquals(file.getAbsolutePath(), shadowOf(main).getNextStartedActivity().getStringExtra(VideoPlayActivity.EXTRA_VIDEO_URL));
        // A second tap on download for an existing file asks to delete it, and confirming removes
        // the file.
        header(R.id.btnModuleItemDownload).performClick();
        AppDriver.waitUntil(() -> AppDriver.dialogShows("Do you really want to delete this item?"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> !file.exists());
    }

    @Test
    public void itemRowShowsTypeQuestionsAndExpands() {
        AppDriver.grant("immersion");
        open();
        // Child 1 is the first item row, after the header.
        View row = list.getChildAt(1);
        assertEquals("Week 1", ((TextView) row.findViewById(R.id.txtModuleItemName)).getText().toString());
        assertEquals("PDF", ((TextView) row.findViewById(R.id.txtModuleItemType)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.txtModuleItemDescription)).getText().toString().contains("What is your goal?"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnModuleItemDownload).getVisibility());
        TextView more = row.findViewById(R.id.btnModuleItemSeeMore);
        more.performClick();
        // Expanding flips the button text from See more to See less.
        assertEquals("See less", more.getText().toString());

        // an item added to the shown list starts collapsed
        @SuppressWarnings("unchecked")
        ArrayAdapter<ImmersionModuleItem> items = (ArrayAdapter<ImmersionModuleItem>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        ImmersionModuleItem added = new ImmersionModuleItem();
        added.setName("Week 1 notes");
        added.setType("pdf");
        added.setLink("https://media.example/immersion/week1-notes.pdf");
        items.add(added);
        // The added item sits at the last position. Its freshly built row must show See more, so
        // the first row's expanded state does not carry over to a new item.
        View addedRow = items.getView(items.getCount() - 1, null, list);
        assertEquals("See more", ((TextView) addedRow.findViewById(R.id.btnModuleItemSeeMore)).getText().toString());
    }

    @Test
    public void withoutImmersionOffersToBuyOrGoBack() {
        // This account has not been granted immersion, so the dashboard button leads to a dialog
        // instead of the screen.
        main = AppDriver.login("bob@example.com", "secret2");
        main.findViewById(R.id.btnDashWorkouts).performClick();
        AppDriver.waitUntil(() -> AppDriver.dialogShows("You don't have immersion."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that is always true only gives pending main-thread work a chance to run
        // before the started activity is read.
        AppDriver.waitUntil(() -> true);
        Intent buy = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BuyProductActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase address carries the user id, and request code 103 travels as an extra.
        assertEquals("https://clients.appservice.example/buy/immersion/immersion?user=2", buy.getStringExtra("URL"));
        assertEquals(103, buy.getIntExtra("REQUEST_CODE", 0));

        // A result with code 102 brings the dialog back, and its negative button then leads to the
        // dashboard.
        shadowOf(main).receiveResult(buy, 102, null);
        AppDriver.waitUntil(() -> AppDriver.dialogShows("You don't have immersion."));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof DashboardFragment);
    }

    @Test
    public void backReturnsToTheDashboard() {
        AppDriver.grant("immersion");
        open();
        main.onBackPressed();
        AppDriver.waitUntil(() -> AppDriver.shown(main) instanceof DashboardFragment);
        // Leaving restores the sliding menu's touch mode that open set.
        assertEquals(1, main.getSlidingMenu().getTouchModeAbove());

        // left again before its download ends: the late download leaves the dashboard as it is
        main.findViewById(R.id.btnDashWorkouts).performClick();
        // Pending transactions are run by hand so that the screen is opened and left before its
        // background work is processed.
        main.getFragmentManager().executePendingTransactions();
        main.onBackPressed();
        main.getFragmentManager().executePendingTransactions();
        // Background tasks run only after leaving. This checks that their late result neither
        // swaps the shown fragment nor changes the touch mode.
        AppDriver.waitForBackgroundTasks();
        assertTrue(AppDriver.shown(main) instanceof DashboardFragment);
        assertEquals(1, main.getSlidingMenu().getTouchModeAbove());
    }
}
