/*
 * Collects body measurements through six spinners and turns them into waist, shoulder, weight,
 * calorie, protein, fat-loss and water estimates. initViews chooses the spinner value lists and
 * range bounds from the stored measure unit. calculate reads the selected positions back into
 * numbers, converts metric inputs to inches and pounds, and runs every formula in those units. It
 * then converts the results back for display. One view swaps between a form layout and a results
 * layout, tracked by mContentType. onBackPressed first returns from results to the form; past
 * that, the newInstance flag decides whether the back stack is popped.
 */
package com.ixsanix.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsanix.BO.SettingsBO;
import com.ixsanix.BO.SpinnerValuesBO;
import com.ixsanix.R;
import com.ixsanix.listeners.MainActivityListener;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;

import java.util.ArrayList;

public class NutritionCalculatorFragment extends CalculatorFragment implements OnBackPressedFragmentListener {
    /**
     * Bundle key for the back-press flag; onCreateView reads it as false when the arguments or the
     * key are missing.
     */
    private static final String KEY_POP_BACK_STACK_ON_BACK_PRESSED = "POP_BACK_STACK_ON_BACK_PRESSED";

    private MainActivityListener mActivity = null;

    private ArrayList<String> mWeight;
    private ArrayList<String> mShoulders;
    private ArrayList<String> mWaist;
    private ArrayList<String> mAge;
    private ArrayList<String> mHeight;
    private ArrayList<String> mExcercise;
    private boolean mPopBackstackOnBackpressed;

    /**
     * Records which layout is visible. calculate sets RESULTS, and onBackPressed sets FORM again.
     */
    private enum ContentType {
        FORM,
        RESULTS
    }

    private ContentType mContentType = ContentType.FORM;
    /**
     * The bounds start at the imperial values and initViews overwrites them from the stored unit.
     * calculate uses the FROM values to turn spinner positions back into measurements, so they
     * must match the lists the spinners were built from.
     */
    private int SHOULDERS_FROM = SHOULDERS_FROM_IMPERIAL;
    private int SHOULDERS_TO = SHOULDERS_TO_IMPERIAL;
    private int WAIST_FROM = WAIST_FROM_IMPERIAL;
    private int WAIST_TO = WAIST_TO_IMPERIAL;
    private int HEIGHT_FROM = HEIGHT_FROM_IMPERIAL;
    private int HEIGHT_TO = HEIGHT_TO_IMPERIAL;
    private int WEIGHT_FROM = WEIGHT_FROM_IMPERIAL;
    private int WEIGT_TO = WEIGT_TO_IMPERIAL;

    /**
     * Same as newInstance(false): backing out of the form returns true instead of popping the back
     * stack.
     */
    public static NutritionCalculatorFragment newInstance() {
        return newInstance(false);
    }

    public static NutritionCalculatorFragment newInstance(boolean popBackStackOnBackPressed) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_POP_BACK_STACK_ON_BACK_PRESSED, popBackStackOnBackPressed);
        NutritionCalculatorFragment fragment = new NutritionCalculatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize a new instance of layout and give a title
        rootView = inflater.inflate(R.layout.fragment_nutrition_calculator, container, false);
        mActivity = (MainActivityListener) getActivity();
        mActivity.setTitle("Nutrition Calculator");
        // The flag is false when there are no arguments or the key is absent.
        mPopBackstackOnBackpressed = getArguments() != null
                && getArguments().getBoolean(KEY_POP_BACK_STACK_ON_BACK_PRESSED, false);

        // Delegates last, after rootView, mActivity and the flag are set, and returns whatever the
        // superclass builds.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        // SPINNERS_NAME[i] names spinners[i]. The index order (height, weight, waist, age,
        // shoulders, exercise) must also match the adapters set in initViews.
        spinners = new Spinner[6];
        SPINNERS_NAME = new String[6];
        SPINNERS_NAME[0] = "height";
        SPINNERS_NAME[1] = "weight";
        SPINNERS_NAME[2] = "waist";
        SPINNERS_NAME[3] = "age";
        SPINNERS_NAME[4] = "shoulders";
        SPINNERS_NAME[5] = "excercise";

        spinners[0] = (Spinner) rootView.findViewById(R.id.spinHeight);
        spinners[1] = (Spinner) rootView.findViewById(R.id.spinWeight);
        spinners[2] = (Spinner) rootView.findViewById(R.id.spinWaist);
        spinners[3] = (Spinner) rootView.findViewById(R.id.spinAge);
        spinners[4] = (Spinner) rootView.findViewById(R.id.spinShoulders);
        spinners[5] = (Spinner) rootView.findViewById(R.id.spinExcercise);

        for (int i = 0; i < spinners.length; i++) {
            spinners[i].setOnItemSelectedListener(this);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // calculate assumes the step sizes of these lists: quarter units for shoulders and waist,
        // and whole units for height. Weight steps by whole units in imperial and by half units in
        // metric. Age and exercise lists are the same in both systems.
        switch (SettingsBO.getMeasureUnit()) {
            case SettingsBO.MEASURE_UNIT_IMPERIAL:
                SHOULDERS_FROM = SHOULDERS_FROM_IMPERIAL;
                SHOULDERS_TO = SHOULDERS_TO_IMPERIAL;
                WAIST_FROM = WAIST_FROM_IMPERIAL;
                WAIST_TO = WAIST_TO_IMPERIAL;
                HEIGHT_FROM = HEIGHT_FROM_IMPERIAL;
                HEIGHT_TO = HEIGHT_TO_IMPERIAL;
                WEIGHT_FROM = WEIGHT_FROM_IMPERIAL;
                WEIGT_TO = WEIGT_TO_IMPERIAL;

                mShoulders = SpinnerValuesBO.sizeInputsFromQuarterInch(SHOULDERS_FROM, SHOULDERS_TO);
                mAge = SpinnerValuesBO.ageInputsFrom(AGE_FROM, AGE_TO);
                mExcercise = SpinnerValuesBO.exerciseInputsFrom(EXCERCISE_FROM, EXCERCISE_TO);

                mWaist = SpinnerValuesBO.sizeInputsFromQuarterInch(WAIST_FROM, WAIST_TO);
                mHeight = SpinnerValuesBO.sizeInputsFromInch(HEIGHT_FROM, HEIGHT_TO);
                mWeight = SpinnerValuesBO.weightArrayFrom(WEIGHT_FROM, WEIGT_TO);
                break;

            case SettingsBO.MEASURE_UNIT_METRIC:
                SHOULDERS_FROM = SHOULDERS_FROM_METRIC;
                SHOULDERS_TO = SHOULDERS_TO_METRIC;

                WAIST_FROM = WAIST_FROM_METRIC;
                WAIST_TO = WAIST_TO_METRIC;
                HEIGHT_FROM = HEIGHT_FROM_METRIC;
                HEIGHT_TO = HEIGHT_TO_METRIC;
                WEIGHT_FROM = WEIGHT_FROM_METRIC;
                WEIGT_TO = WEIGT_TO_METRIC;

                mShoulders = SpinnerValuesBO.sizeInputsFromQuarterCentimeter(SHOULDERS_FROM, SHOULDERS_TO);
                mAge = SpinnerValuesBO.ageInputsFrom(AGE_FROM, AGE_TO);
                mExcercise = SpinnerValuesBO.exerciseInputsFrom(EXCERCISE_FROM, EXCERCISE_TO);

                mWaist = SpinnerValuesBO.sizeInputsFromQuarterCentimeter(WAIST_FROM, WAIST_TO);
                mHeight = SpinnerValuesBO.sizeInputsFromCentimeter(HEIGHT_FROM, HEIGHT_TO);
                mWeight = SpinnerValuesBO.weightArrayFromKilogramHalf(WEIGHT_FROM, WEIGT_TO);
                break;
        }
        // Each adapter goes to the spinner with the same index fixed in findViews.
        spinners[0].setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mHeight));
        spinners[1].setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWeight));
        spinners[2].setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWaist));
        spinners[3].setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mAge));
        spinners[4].setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mShoulders));
        spinners[5].setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mExcercise));

        // Called only after all six adapters are set, and passed the current unit.
        loadSaveValuesToSpinner(SettingsBO.getMeasureUnit());
    }

    @Override
    protected void calculate() {
        // Switching mContentType here lets the next back press return to the form instead of
        // leaving the screen.
        mContentType = ContentType.RESULTS;
        mActivity.setTitle("Results");
        rootView.findViewById(R.id.layoutForm).setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutResults).setVisibility(View.VISIBLE);
        Spinner spinShoulders = (Spinner) rootView.findViewById(R.id.spinShoulders);
        Spinner spinWaist = (Spinner) rootView.findViewById(R.id.spinWaist);
        Spinner spinHeight = (Spinner) rootView.findViewById(R.id.spinHeight);

        Spinner spinWeight = (Spinner) rootView.findViewById(R.id.spinWeight);
        Spinner spinAge = (Spinner) rootView.findViewById(R.id.spinAge);
        Spinner spinExcercise = (Spinner) rootView.findViewById(R.id.spinExcercise);

        TextView txtAdonisIndex = (TextView) rootView.findViewById(R.id.txtAdonisIndex);
        TextView txtShoulders = (TextView) rootView.findViewById(R.id.txtShoulders);
        TextView txtIdealWeight = (TextView) rootView.findViewById(R.id.txtIdealWeight);
        TextView txtTargetWeight = (TextView) rootView.findViewById(R.id.txtTargetWeight);
        TextView txtMainteanceCalorie = (TextView) rootView.findViewById(R.id.txtMainteanceCalorie);
        TextView txtDailyCalorie = (TextView) rootView.findViewById(R.id.txtDailyCalorie);
        TextView txtWeeklyCalorie = (TextView) rootView.findViewById(R.id.txtWeeklyCalorie);
        TextView txtFatLoss = (TextView) rootView.findViewById(R.id.txtFatLoss);
        TextView txtWater = (TextView) rootView.findViewById(R.id.txtWater);
        TextView txtFasting = (TextView) rootView.findViewById(R.id.txtFasting);
        TextView txtProtein = (TextView) rootView.findViewById(R.id.txtProtein);
        TextView txtIdealWaist = (TextView) rootView.findViewById(R.id.txtIdealWaist);

        // The weekly calorie and fasting lines are hidden on every calculation.
        txtWeeklyCalorie.setVisibility(View.GONE);
        txtFasting.setVisibility(View.GONE);

        // Position 1 yields SHOULDERS_FROM and each later position adds 0.25, so position 5 gives
        // SHOULDERS_FROM + 1.0. Height and weight start at FROM on position 1 and step by 1.
        // Exercise is half the position, so position 3 gives 1.5. Age is position plus AGE_FROM
        // with no offset.
        double shoulder = SHOULDERS_FROM + (spinShoulders.getSelectedItemPosition() - 1) * 0.25f;
        double waist = WAIST_FROM + (spinWaist.getSelectedItemPosition() - 1) * 0.25f;
        double height = HEIGHT_FROM + spinHeight.getSelectedItemPosition() - 1;
        double weight = WEIGHT_FROM + spinWeight.getSelectedItemPosition() - 1;
        double exercise = spinExcercise.getSelectedItemPosition() / 2.0f;
        int age = spinAge.getSelectedItemPosition() + AGE_FROM;

        // Metric weight is recomputed with a 0.5 step because its list is built in half units; it
        // is then turned into pounds. Every formula below works in inches and pounds.
        if (SettingsBO.getMeasureUnit() == SettingsBO.MEASURE_UNIT_METRIC) {
            shoulder = cmToIn(shoulder);
            waist = cmToIn(waist);
            height = cmToIn(height);
            weight = WEIGHT_FROM + (spinWeight.getSelectedItemPosition() - 1) * 0.5;
            weight = kgToLb(weight);
        }

        // For a height of 70 in, the ideal waist is 31.29 in and the ideal shoulders are that
        // times the golden ratio (about 1.618), giving about 50.63 in.
        double idealWaist = 0.447 * height;
        double idealShoulders = idealWaist * (1 + Math.sqrt(5)) / 2;
        // At 70 in, weightEquation is 148, so the range runs from 148 / 0.94 ≈ 157.45 to 162 /
        // 0.88 ≈ 184.09 lb, with an average of about 170.77.
        double weightEquation = 148 + (height - 70) * 7;
        double targetWeightLow = weightEquation / 0.94f;
        double targetWeightHigh = (weightEquation + 14) / 0.88;
        double targetWeightAverage = (targetWeightLow + targetWeightHigh) / 2;

        double cals, lowFatProtein, maxFatLoss, waterLB, maintainCals, caloriesPerWeek;

        double waistDiff = 0;
        // Example with height 70, waist 35, shoulders 46, weight 200 and exercise 1: waistDiff is
        // 3.71 and shoulderDiff is about 4.63. That gives cals ≈ 1.2 × 10.29 × 195.37 ≈ 2412, and
        // the result is never below 1200.
        if (waist > idealWaist) {
            waistDiff = waist - idealWaist;
            double shoulderDiff = idealShoulders - shoulder;
            cals = (1 + 0.2f * exercise) * (14 - waistDiff) * (weight - shoulderDiff);
            cals = Math.max(1200, cals);
        } else {
            // The multiplier drops with age: 12 up to 24, 11.9 for 25–34, 11.7 for 35–44 and 11.5
            // above 44.
            double cPlusOne;
            if (age > 44) {
                cPlusOne = 11.5;
            } else if (age > 34) {
                cPlusOne = 11.7;
            } else if (age > 24) {
                cPlusOne = 11.9;
            } else {
                cPlusOne = 12;
            }
            // Height is converted to meters here, and this branch has no 1200 floor. At 70 in
            // (1.778 m) and age 30, cals ≈ 11.9 × 40 × 1.778^3.2 ≈ 476 × 6.31 ≈ 3002.
            cals = cPlusOne * 40f * Math.pow((inToCm(height)) / 100f, 3.2);
        }
        caloriesPerWeek = cals * 7;
        if (waist > idealWaist) {
            // In the earlier 2412-cal example, protein is 45 + 86.12 + 20 ≈ 151.12 g. In the other
            // branch, 3002 cals gives about 135.1 g.
            lowFatProtein = 45 + 0.0357 * cals + 20 * exercise;
        } else {
            lowFatProtein = cals * 0.045;
        }

        if (waist > idealWaist) {
            // In the waist-35 example, 200 × 3.71 × 0.005 × (1 − 35/70) + 0.3 ≈ 2.16 lb per week.
            // When the waist is at or below ideal, the value is 0.
            maxFatLoss = weight * waistDiff * 0.005f * (1 - (waist / height)) + 0.3;
        } else {
            maxFatLoss = 0;
        }

        // Water fluctuation is 2.5% of body weight, so 200 lb gives 5 lb. Maintenance is the
        // average target weight × 14, so 170.77 gives about 2391 cals.
        waterLB = weight * 0.025;
        maintainCals = targetWeightAverage * 14;

        // Both values are in inches at this point, so the ratio reads the same in either unit
        // system.
        double adonisIndex = shoulder / waist;

        txtAdonisIndex.setText(String.format("Your Adonis Index is: %.4f", adonisIndex));
        txtMainteanceCalorie.setText(String.format("The amount of Maintenance Calorie is %.0f cals", maintainCals));
        txtDailyCalorie.setText(String.format("Your Suggested Daily Calorie Intake is %.0f cals", cals));
        txtProtein.setText(String.format("Sugested Daily Protein Intake is %.2f grams", lowFatProtein));

        // Results are computed in inches and pounds, so metric output multiplies lengths by 2.54
        // cm per inch and divides weights by 2.20462262 lb per kg.
        if (SettingsBO.getMeasureUnit() == SettingsBO.MEASURE_UNIT_METRIC) {
            txtShoulders.setText(String.format("Your Ideal Shoulder circumference is %.2f cm", 2.54 * idealShoulders));
            txtIdealWeight.setText(String.format("Your Ideal Weight at the end of your transformation should be between %.2f and %.2f kg",
                    targetWeightLow / 2.20462262, targetWeightHigh / 2.20462262));
            txtTargetWeight.setText(String.format("Best estimate 'Target' weight given your body type is %.2f kg",
                    targetWeightAverage / 2.20462262));
            txtFatLoss.setText(String.format("Your Maximum Possible Weekly Fat Loss is %.2f kg", maxFatLoss / 2.20462262));
            txtWater.setText(String.format("Your Possible Daily Water Weight Fluctuation is %.2f kg", waterLB / 2.20462262));
            txtIdealWaist.setText(String.format("Your ideal waist is %.2f cm", inToCm(idealWaist)));

        } else {
            txtShoulders.setText(String.format("Your Ideal Shoulder circumference is %.2f in", idealShoulders));
            txtIdealWeight.setText(String.format("Your Ideal Weight at the end of your transformation should be between %.2f and %.2f lb",
                    targetWeightLow, targetWeightHigh));
            txtTargetWeight.setText(String.format("Best estimate 'Target' weight given your body type is %.2f lb", targetWeightAverage));
            txtFatLoss.setText(String.format("Your Maximum Possible Weekly Fat Loss is %.2f lb", maxFatLoss));
            txtWater.setText(String.format("Your Possible Daily Water Weight Fluctuation is %.2f lb", waterLB));
            txtIdealWaist.setText(String.format("Your ideal waist is %.2f in", idealWaist));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the form is showing and the flag is false. From results it
        // restores the form and returns false. With the flag set it pops the back stack
        // immediately and also returns false.
        boolean result = false;

        if (mContentType == ContentType.RESULTS) {
            mContentType = ContentType.FORM;
            mActivity.setTitle("Nutrition Calculator");
            getView().findViewById(R.id.layoutForm).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.layoutResults).setVisibility(View.GONE);
        } else {
            if (mPopBackstackOnBackpressed) {
                mActivity.getFragmentManager().popBackStackImmediate();
            } else {
                result = true;
            }
        }

        return result;
    }


}
