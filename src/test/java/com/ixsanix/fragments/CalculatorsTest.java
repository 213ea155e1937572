/*
 * Checks the nutrition calculator, program selector and muscle index screens by setting their
 * spinners and comparing the exact result texts. Each test logs in, opens a calculator from the
 * menu and sets spinner positions with select. Nutrition results are read from text views on the
 * screen. The other two calculators answer in an alert dialog, which calculate reads. The metric
 * test also opens the selector a second time to check that the unit and the chosen positions are
 * kept.
 */
package com.ixsanix.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsanix.AppDriver;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The three calculators from the menu, with the worked values of jobs-and-api.md section 3. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {

    /**
     * Spinner ids of the muscle index form, in the same order as the position list in
     * muscleIndexInMetric; select pairs the ids and positions by index.
     */
    private static final int[] MUSCLE = {R.id.spinUpperArm, R.id.spinShoulder, R.id.spinChest, R.id.spinThigh,
            R.id.spinWaist, R.id.spinWeight, R.id.spinSquatWeight, R.id.spinSquatReps, R.id.spinBenchPressWeight,
            R.id.spinBenchPressReps, R.id.spinDeadliftWeight, R.id.spinDeadliftReps, R.id.spinStandingPressWeight,
            R.id.spinStandingPressReps, R.id.spinChinUpPulldownWeight, R.id.spinChinUpPulldownReps};
    /**
     * Used by both program selector tests, so their position lists are always in the order waist,
     * height, weight.
     */
    private static final int[] TARGET = {R.id.spinWaist, R.id.spinHeight, R.id.spinWeight};

    /**
     * Sets spinner ids[i] to positions[i]. positions must be at least as long as ids, or an
     * ArrayIndexOutOfBoundsException is thrown; any extra positions are ignored.
     */
    private static void select(Fragment f, int[] ids, int... positions) {
        for (int i = 0; i < ids.length; i++) {
            ((Spinner) f.getView().findViewById(ids[i])).setSelection(positions[i]);
        }
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Clicks Calculate and returns the message of the most recent alert dialog. If the click shows
     * no dialog, an older dialog is read, or null is dereferenced when there was none.
     */
    private static String calculate(Fragment f) {
        f.getView().findViewById(R.id.btnCalculate).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void nutritionShowsResultsAndBackReturnsToForm() {
        MainActivity main = AppDriver.login();
        Fragment f = AppDriver.open(main, R.id.btnNutritionCalculator);
        select(f, new int[]{R.id.spinHeight, R.id.spinWeight, R.id.spinWaist, R.id.spinAge, R.id.spinShoulders,
                R.id.spinExcercise}, 23, 81, 41, 10, 45, 2);
        // The nutrition screen shows its results in its own layout, not in a dialog, so the button
        // is clicked directly rather than through calculate.
        f.getView().findViewById(R.id.btnCalculate).performClick();
        assertEquals("Your Adonis Index is: 1.4118", text(f, R.id.txtAdonisIndex));
        assertEquals("The amount of Maintenance Calorie is 2391 cals", text(f, R.id.txtMainteanceCalorie));
        assertEquals("Your Suggested Daily Calorie Intake is 2403 cals", text(f, R.id.txtDailyCalorie));
        assertEquals("Sugested Daily Protein Intake is 150.79 grams", text(f, R.id.txtProtein));
        assertEquals("Your Maximum Possible Weekly Fat Loss is 1.55 lb", text(f, R.id.txtFatLoss));
        assertEquals("Your ideal waist is 31.29 in", text(f, R.id.txtIdealWaist));
        // Back while the results are shown stays in the same fragment: the form becomes visible
        // again and the results layout is gone.
        main.onBackPressed();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.layoutForm).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.layoutResults).getVisibility());
    }

    @Test
    public void programSelectorNamesTheCategory() {
        Fragment f = AppDriver.open(AppDriver.login(), R.id.btnProgramSelector);
        select(f, TARGET, 41, 23, 81);
        assertEquals("You are in category Two. Your primary focus should be Fat loss.", calculate(f));
    }

    @Test
    public void metricUnitsAndInputsAreKept() {
        MainActivity main = AppDriver.login();
        Fragment f = AppDriver.open(main, R.id.btnProgramSelector);
        // The first click hides the unit box and the second shows it again, so the Metric button
        // can then be reached.
        main.findActionBarsView(R.id.btnShowMeasure).performClick();
        assertEquals(View.GONE, f.getView().findViewById(R.id.measure_unit_box).getVisibility());
        main.findActionBarsView(R.id.btnShowMeasure).performClick();
        f.getView().findViewById(R.id.btnMetric).performClick();
        select(f, TARGET, 101, 59, 36);
        AppDriver.waitUntil(() -> true);
        assertEquals("You are in category Three. Your primary focus should be Balance of Muscle Gain and Fat Loss.",
                calculate(f));

        // Opening the selector again gives a new fragment. Its spinners still show weight position
        // 36 as "80 kg" and waist position 101, so the metric unit and the inputs survive
        // reopening.
        Fragment again = AppDriver.open(main, R.id.btnProgramSelector);
        AppDriver.waitUntil(() -> true);
        assertEquals("80 kg", ((Spinner) again.getView().findViewById(R.id.spinWeight)).getSelectedItem());
        assertEquals(101, ((Spinner) again.getView().findViewById(R.id.spinWaist)).getSelectedItemPosition());
    }

    /** Issue 10 item 1 (M-1): in metric the lifted weights are whole kilograms, as calculate() reads them. */
    @Test
    public void muscleIndexInMetric() {
        MainActivity main = AppDriver.login();
        Fragment f = AppDriver.open(main, R.id.btnMuscleIndex);
        f.getView().findViewById(R.id.btnMetric).performClick();
        // The positions line up with MUSCLE. In metric, squat weight position 100 reads as "100
        // kg", as the next assertion shows.
        select(f, MUSCLE, 73, 63, 121, 71, 39, 36, 100, 4, 80, 4, 140, 4, 60, 4, 80, 4);
        assertEquals("100 kg", ((Spinner) f.getView().findViewById(R.id.spinSquatWeight)).getSelectedItem());
        assertEquals("Your Muscle Index is 28.09.", calculate(f));
    }
}
