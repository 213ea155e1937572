/*
 * Checks that the measure unit defaults to imperial, that a metric setting is read back, and that
 * changing it removes saved values from the forms preferences file.
 */
package com.ixsanix.BO;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dorrarix.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsBOTest {

    @Test
    public void measureUnitIsKeptAndClearsSavedForms() {
        // A saved form value that setMeasureUnit must clear; commit writes it at once, before the
        // unit changes.
        AppContext.getContext().getSharedPreferences("forms", Context.MODE_PRIVATE).edit().putString("target_waist", "30").commit();
        assertEquals(SettingsBO.MEASURE_UNIT_IMPERIAL, SettingsBO.getMeasureUnit());
        SettingsBO.setMeasureUnit(SettingsBO.MEASURE_UNIT_METRIC);
        assertEquals(SettingsBO.MEASURE_UNIT_METRIC, SettingsBO.getMeasureUnit());
        assertEquals(false, AppContext.getContext().getSharedPreferences("forms", Context.MODE_PRIVATE).contains("target_waist"));
    }
}
