/*
 * Base screen for calculators that work in either metric or imperial units. A subclass must assign
 * rootView, fill spinners and SPINNERS_NAME, and implement calculate(). This class wires up the
 * unit buttons, the Calculate button and a toolbar button that shows or hides the unit box. The
 * chosen unit system lives in SettingsBO. Each spinner's position is written on every selection
 * into one of two SharedPreferences files, one per unit system, and loadSaveValuesToSpinner reads
 * it back. Conversion helpers give subclasses the factors between the two systems.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.ixsanix.BO.SettingsBO;
import com.ixsanix.R;
import com.ixsanix.listeners.MainActivityListener;

public abstract class CalculatorFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    //measure = 1 Metric
    //measure = 0 Imperial

    protected Spinner[] spinners;

    /**
     * Each input has FROM and TO bounds, given separately for imperial and metric where the unit
     * matters; AGE and EXCERCISE have a single pair.
     */
    public static final int WEIGHT_FROM_IMPERIAL = 100;
    public static final int WEIGT_TO_IMPERIAL = 299;
    public static final int WEIGHT_FROM_METRIC = 45;
    public static final int WEIGT_TO_METRIC = 135;

    public static final int SHOULDERS_FROM_IMPERIAL = 37;
    public static final int SHOULDERS_TO_IMPERIAL = 64;
    public static final int SHOULDERS_FROM_METRIC = 94;
    public static final int SHOULDERS_TO_METRIC = 162;

    public static final int HEIGHT_FROM_IMPERIAL = 48;
    public static final int HEIGHT_TO_IMPERIAL = 83;
    public static final int HEIGHT_FROM_METRIC = 122;
    public static final int HEIGHT_TO_METRIC = 210;

    public static final int CHEST_FROM_IMPERIAL = 20;
    public static final int CHEST_TO_IMPERIAL = 80;
    public static final int CHEST_FROM_METRIC = 50;
    public static final int CHEST_TO_METRIC = 203;

    public static final int LIFTED_FROM_IMPERIAL = 1;
    public static final int LIFTED_TO_IMPERIAL = 1000;
    public static final int LIFTED_FROM_METRIC = 1;
    public static final int LIFTED_TO_METRIC = 453;

    public static final int UPPER_ARM_FROM_IMPERIAL = 4;
    public static final int UPPER_ARM_TO_IMPERIAL = 30;
    public static final int UPPER_ARM_FROM_METRIC = 4;
    public static final int UPPER_ARM_TO_METRIC = 76;

    public static final int WAIST_FROM_IMPERIAL = 24;
    public static final int WAIST_TO_IMPERIAL = 54;
    public static final int WAIST_FROM_METRIC = 61;
    public static final int WAIST_TO_METRIC = 137;

    public static final int THIGH_FROM_IMPERIAL = 10;
    public static final int THIGH_TO_IMPERIAL = 55;
    public static final int THIGH_FROM_METRIC = 25;
    public static final int THIGH_TO_METRIC = 140;

    public static final int REPS_FROM_IMPERIAL = 1;
    public static final int REPS_TO_IMPERIAL = 200;
    public static final int REPS_FROM_METRIC = 1;
    public static final int REPS_TO_METRIC = 200;

    public static final int AGE_FROM = 20;
    public static final int AGE_TO = 70;

    public static final int EXCERCISE_FROM = 0;
    public static final int EXCERCISE_TO = 6;

    /**
     * Preference keys, one per spinner and in the same order as spinners; it must be at least as
     * long as spinners, or the loops below index past its end.
     */
    protected String[] SPINNERS_NAME;
    /**
     * Two preference files keep each unit system's saved positions apart, so a position chosen
     * under one system is never read back under the other.
     */
    public static final String PREFS_NAME_IMPERIAL = "SaveValuesImperial";
    public static final String PREFS_NAME_METRIC = "SaveValuesMetric";

    private Button mBtnImperial;
    private Button mBtnMetric;
    private Button mBtnCalculate;
    protected View rootView;

    /**
     * rootView is not inflated here, so a subclass must assign it before this runs. The toolbar
     * setup and view lookup run first, and initViews runs last because it styles the buttons that
     * findViews has just found.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initActionBar(rootView);
        findViews(rootView);
        initViews();
        return rootView;
    }

    /**
     * Hides the shared toolbar button when leaving, since its click handler still toggles this
     * fragment's layout.
     */
    @Override
    public void onStop() {
        ((MainActivityListener) getActivity()).findActionBarsView(R.id.btnShowMeasure).setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public void onStart() {
        ((MainActivityListener) getActivity()).findActionBarsView(R.id.btnShowMeasure).setVisibility(View.VISIBLE);
        super.onStart();
    }

    /**
     * Looks up the three buttons by id and sends all their clicks to onClick; an override must
     * still call this, or initViews meets null buttons.
     */
    protected void findViews(View rootView)
    {
        mBtnImperial = (Button)rootView.findViewById(R.id.btnInperial);
        mBtnMetric = (Button)rootView.findViewById(R.id.btnMetric);
        mBtnCalculate = (Button)rootView.findViewById(R.id.btnCalculate);
        mBtnImperial.setOnClickListener(this);
        mBtnMetric.setOnClickListener(this);
        mBtnCalculate.setOnClickListener(this);
    }

    protected void initViews()
    {
        // Both buttons are first reset to the inactive look with white text, then only the current
        // system's button gets the active look with black text, so the result never depends on the
        // previous styling.
        int unitSystem = SettingsBO.getMeasureUnit();
        mBtnImperial.setBackgroundResource(R.drawable.button_measure_inactive);
        mBtnMetric.setBackgroundResource(R.drawable.button_measure_inactive);
        mBtnMetric.setTextColor(Color.WHITE);
        mBtnImperial.setTextColor(Color.WHITE);
        // Any value other than the metric constant styles the imperial button as active.
        if (unitSystem == SettingsBO.MEASURE_UNIT_METRIC) {
            mBtnMetric.setBackgroundResource(R.drawable.button_measure_active);
            mBtnMetric.setTextColor(Color.BLACK);
        }else{
            mBtnImperial.setBackgroundResource(R.drawable.button_measure_active);
            mBtnImperial.setTextColor(Color.BLACK);
        }
    }


    /**
     * Makes the activity's toolbar button visible and sets its click handler so each tap flips
     * measure_unit_box between visible and gone; rootView is final because the anonymous listener
     * captures it.
     */
    private void initActionBar(final View rootView){
            ImageButton btnShowMeasure = (ImageButton)((MainActivityListener)getActivity()).findActionBarsView(R.id.btnShowMeasure);
            btnShowMeasure.setVisibility(View.VISIBLE);
            btnShowMeasure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View measureUnitBox = rootView.findViewById(R.id.measure_unit_box);
                    if(measureUnitBox.getVisibility() == View.VISIBLE) {
                        measureUnitBox.setVisibility(View.GONE);
                    } else {
                        measureUnitBox.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    /**
     * Restores each spinner from the given system's preference file. A spinner with no stored
     * value starts in the middle of its list, for example index 4 for 9 items (9/2 by integer
     * division), or 0 for an empty spinner.
     */
    protected void loadSaveValuesToSpinner(int unitSystem)
    {
        SharedPreferences prefs;
        if (unitSystem  == SettingsBO.MEASURE_UNIT_IMPERIAL)
            prefs = getActivity().getSharedPreferences(PREFS_NAME_IMPERIAL, Context.MODE_PRIVATE);
         else
            prefs = getActivity().getSharedPreferences(PREFS_NAME_METRIC, Context.MODE_PRIVATE);

        for (int i = 0; i < spinners.length; i++)
            spinners[i].setSelection(prefs.getInt(SPINNERS_NAME[i], spinners[i].getCount()/2));
    }

    /**
     * A unit button only stores the new system in SettingsBO and restyles the buttons; it does not
     * reload the spinners for that system.
     */
    @Override
    public void onClick(View v)
    {
        if (v == mBtnCalculate){
            calculate();
        }
        if (v == mBtnImperial){
            SettingsBO.setMeasureUnit(SettingsBO.MEASURE_UNIT_IMPERIAL);
            initViews();
        }
        if (v == mBtnMetric){
            SettingsBO.setMeasureUnit(SettingsBO.MEASURE_UNIT_METRIC);
            initViews();
        }
    }

    /**
     * Saves the selected position under the matching spinner's key, in the file of the unit system
     * current at the time of the event; a parent not found in spinners writes nothing. commit()
     * writes synchronously on the calling thread.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        Spinner spin = (Spinner) parent;
        for (int i = 0; i < spinners.length; i++)
        {
            if (spinners[i] == spin)
            {
                SharedPreferences prefs;
                if (SettingsBO.getMeasureUnit() == SettingsBO.MEASURE_UNIT_IMPERIAL)
                    prefs = getActivity().getSharedPreferences(PREFS_NAME_IMPERIAL, Context.MODE_PRIVATE);
                else
                    prefs = getActivity().getSharedPreferences(PREFS_NAME_METRIC, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(SPINNERS_NAME[i], position);
                editor.commit();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    protected abstract void calculate();
    /**
     * Conversions use 2.54 cm per inch, 12 inches per foot and 2.20462262 lb per kg, for example
     * cmToIn(254) gives 100 and kgToLb(100) gives about 220.46; each to/from pair inverts the
     * other up to floating-point rounding.
     */
    protected double cmToIn(double cm){
        return cm / 2.54;
    }
    protected double ftToIn(double ft){
        return ft * 12;
    }
    protected double kgToLb(double kg){
        return kg * 2.20462262;
    }
    protected double inToCm(double in){
        return in * 2.54;
    }
    protected double lbToKg(double lb){
        return lb / 2.20462262;
    }

}
