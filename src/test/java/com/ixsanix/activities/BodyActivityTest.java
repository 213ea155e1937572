package com.ixsanix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixsanix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// No screen starts BodyActivity (HowToVideosFragment.startBodyActivityForResult is never called),
// so it is started directly.
@RunWith(RobolectricTestRunner.class)
public class BodyActivityTest {

    @Test
    public void pickingAMuscleGroupReturnsItsIndex() {
        BodyActivity body = Robolectric.buildActivity(BodyActivity.class).setup().get();
        body.findViewById(R.id.btnCalves).performClick();
        assertTrue(body.isFinishing());
        assertEquals(13, shadowOf(body).getResultCode());
    }
}
