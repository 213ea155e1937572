/*
 * Tests My Profile, reached through the menu's profile picture: the fields shown after login, the
 * public switch, the units dialog and the screens it links to. text reads a view's text from the
 * fragment. profile fetches the first account's record from the API so tests can check what the
 * server stored.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.BO.SettingsBO;
import com.ixsanix.BO.UserProfileBO;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Profile, opened by the menu's profile picture. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest {

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static String profile() {
        return HttpRequest.get("http://api.members.example/api/v2/users/1?key=YOUR_API_KEY").body();
    }

    /** Issue 14: straight after login My Profile shows the profile the main screen downloaded, and the menu its photo. */
    @Test
    public void opensWithProfileStraightAfterLogin() {
        MainActivity main = AppDriver.login();
        // Waiting for background tasks lets the profile downloaded by the main screen arrive
        // before My Profile opens.
        AppDriver.waitForBackgroundTasks();
        Fragment f = AppDriver.open(main, R.id.imgProfile);
        assertEquals("Alice", text(f, R.id.txt_profile_firstName));
        assertEquals("alice", text(f, R.id.txt_profile_username));
        assertEquals("alice@example.com", text(f, R.id.txt_profile_email));
        assertTrue(f.getView().findViewById(R.id.sw_profile_public).isEnabled());
        ImageView photo = main.getMenu().findViewById(R.id.imgProfile);
        // The menu's photo shows as a bitmap 48 pixels wide.
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void showsAccountAndSwitchesPublic() {
        MainActivity main = AppDriver.login();
        AppDriver.waitForBackgroundTasks();
        Fragment f = AppDriver.open(main, R.id.imgProfile);
        CompoundButton sw = f.getView().findViewById(R.id.sw_profile_public);
        // The account starts public. Each tap saves the new value, and the second tap turns it
        // back so the account ends as it began.
        assertTrue(sw.isChecked());
        sw.performClick();
        AppDriver.waitUntil(() -> !UserProfileBO.getUserProfile().getIsPublic());
        // The server stores the flag as 0 or 1.
        assertTrue(profile().contains("\"profile_public\":0"));
        sw.performClick();
        AppDriver.waitUntil(() -> UserProfileBO.getUserProfile().getIsPublic());
        assertTrue(profile().contains("\"profile_public\":1"));
    }

    @Test
    public void choosesUnits() {
        Fragment f = AppDriver.open(AppDriver.login(), R.id.imgProfile);
        f.getView().findViewById(R.id.txt_profile_change_units).performClick();
        // Item 1 of the units dialog's list is chosen, and SettingsBO then reports measure unit 1.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals(1, SettingsBO.getMeasureUnit());
    }

    @Test
    public void opensItsScreensAndGoesBack() {
        MainActivity main = AppDriver.login();
        Fragment f = AppDriver.open(main, R.id.imgProfile);
        // Each pair holds a view to click and the fragment class it must open. The edit button
        // lives in the action bar, not in the fragment.
        Object[][] links = {{f.getView().findViewById(R.id.txt_profile_change_password), ChangePasswordFragment.class},
                {f.getView().findViewById(R.id.txt_profile_payments_history), PaymentsHistoryFragment.class},
                {main.findActionBarsView(R.id.btnToolbarEdit), MyProfileChangeFragment.class}};
        for (Object[] link : links) {
            ((View) link[0]).performClick();
            // Idling the main looper runs the fragment transaction before the shown fragment is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(link[1], AppDriver.shown(main).getClass());
            // Back from each linked screen must return to My Profile.
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(MyProfileFragment.class, AppDriver.shown(main).getClass());
        }
        // Back from My Profile itself returns to the dashboard.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DashboardFragment.class, AppDriver.shown(main).getClass());
    }
}
