/*
 * Stores the chosen measure unit in a private preferences file and reads it back, defaulting to
 * imperial (0) when nothing was saved; changing the unit also clears the dependent form values.
 */
package com.ixsanix.BO;

import android.content.Context;

import com.dorrarix.AppContext;

/**
 * Shared preferences manager ( part of domain logic layer )
 * Provides some easy to use actions on prefs.
 */
public class SettingsBO {


    /**
     * SpinnerValuesBO compares the stored unit only against MEASURE_UNIT_METRIC, so any stored
     * number other than 1 is formatted as imperial there.
     */
    public static final int MEASURE_UNIT_IMPERIAL = 0;
    public static final int MEASURE_UNIT_METRIC = 1;

    private static final String PREFS_SETTINGS = "PREFS_SETTINGS";
    private static final String KEY_MEASURE_UNIT = "KEY_MEASURE_UNIT";



    public static void setMeasureUnit(int unit){
        // commit writes to disk before returning, and the form values are cleared only after the
        // new unit is stored.
        AppContext.getContext().getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE).edit().putInt(KEY_MEASURE_UNIT, unit).commit();

        // Saved form values depend on the measure unit, so they are cleared
        AppContext.getContext().getSharedPreferences("forms",Context.MODE_PRIVATE).edit().remove("muscleIndex_upperArm")
                .remove("muscleIndex_shoulder").remove("muscleIndex_chest").remove("muscleIndex_thigh").remove("muscleIndex_waist").remove("muscleIndex_weight")
                .remove("muscleIndex_squatWeight").remove("muscleIndex_squatReps")
                .remove("muscleIndex_benchPressWeight").remove("muscleIndex_benchPressReps")
                .remove("muscleIndex_deadliftWeight").remove("muscleIndex_deadliftReps")
                .remove("muscleIndex_standingPressWeight").remove("muscleIndex_standingPressReps")
                .remove("muscleIndex_chinUpPulldownWeight").remove("muscleIndex_chinUpPulldownReps")
                .remove("target_waist").remove("target_height").remove("target_weight")
                .remove("nutrition_waist").remove("nutrition_height").remove("nutrition_weight")
                .remove("nutrition_age").remove("nutrition_exercise").remove("nutrition_shoulders").commit();

    }


    /**
     * Read fresh from preferences on every call, so callers always get the last committed unit.
     */
    public static int getMeasureUnit(){
        return AppContext.getContext().getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE).getInt(KEY_MEASURE_UNIT, MEASURE_UNIT_IMPERIAL);
    }



}
