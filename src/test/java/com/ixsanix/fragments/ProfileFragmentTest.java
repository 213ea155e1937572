/*
 * Tests the body stats profile screen. It waits until the loading layout is gone and checks the
 * default user's weight, shoulders, ratio line and bio. For the second user it posts a newer input
 * to the tracker API, pulls to refresh, and checks that the screen shows the new weight and ratio.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixsanix.AppDriver;
import com.ixsanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The body stats profile (E33), downloaded on first open and on a pull. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Text of a TextView in the fragment's view; the view must already exist.
     */
    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void showsLastInputsAndRatio() {
        Fragment f = AppDriver.open(AppDriver.login(), R.id.btnProfile);
        // The loading layout goes GONE once the profile data has arrived.
        AppDriver.waitUntil(() -> f.getView().findViewById(R.id.layoutWaitForData).getVisibility() == View.GONE);
        assertEquals("180", text(f, R.id.txtWeight));
        assertEquals("48.5", text(f, R.id.txtShoulders));
        // 1.565 plus 0.053 gives 1.618, the same total as for the updated figures below.
        assertEquals("Your AI ratio: 1.565   Perfect ratio: +0.053", text(f, R.id.txtManRatios));
        assertEquals("Trains in the morning.", text(f, R.id.etxtBio));
    }

    @Test
    public void pullLoadsNewInputs() {
        Fragment f = AppDriver.open(AppDriver.login("bob@example.com", "secret2"), R.id.btnProfile);
        AppDriver.waitUntil(() -> f.getView().findViewById(R.id.layoutWaitForData).getVisibility() == View.GONE);
        // dated next week: newer than the inputs the tracker tests save for bob this week
        HttpRequest.post("https://api.fitness-tracker.example/api/v2/users/2/input?key=YOUR_API_KEY")
                .form("date", java.time.LocalDate.now().plusDays(7).toString()).form("weight", "190").form("shoulders", "48").form("waist", "32").code();
        // The pull on the scroll view starts a new download of the inputs.
        AppDriver.pull(f.getView().findViewById(R.id.scrollProfile));
        AppDriver.waitUntil(() -> text(f, R.id.txtWeight).equals("190"));
        // 1.500 equals the posted shoulders 48 divided by the waist 32, and +0.118 is 1.618 minus
        // 1.500.
        assertEquals("Your AI ratio: 1.500   Perfect ratio: +0.118", text(f, R.id.txtManRatios));
    }
}
