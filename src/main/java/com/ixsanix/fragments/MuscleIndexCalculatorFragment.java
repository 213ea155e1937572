/*
 * Computes a muscle index from body measurements and five lifts chosen through sixteen spinners,
 * and shows the result in a dialog. findViews binds the spinners by index and pairs them with
 * SPINNERS_NAME. initViews picks imperial or metric ranges from SettingsBO, builds the value
 * lists, attaches them and restores saved selections. calculate later turns each selected position
 * back into a number using the same *_FROM bounds. The index order fixed in findViews is shared by
 * all three methods, so the spinner array, the name array and the positions read in calculate have
 * to change together.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixsanix.BO.SettingsBO;
import com.ixsanix.BO.SpinnerValuesBO;
import com.ixsanix.R;

import java.util.ArrayList;

public class MuscleIndexCalculatorFragment extends CalculatorFragment{
	
	/**
	 * Per-input bounds in the active unit, copied from the matching *_IMPERIAL or *_METRIC
	 * constants in initViews; calculate rebuilds each value from the *_FROM bound, so these must
	 * match the list the spinner actually shows.
	 */
	private int UPPER_ARM_FROM, UPPER_ARM_TO;
	private int REPS_FROM, REPS_TO;
	private int SLIFTED_TO, LIFTED_FROM;
	private int THIGH_FROM, THIGH_TO;
	private int SHOULDERS_FROM, SHOULDERS_TO;
	private int WEIGHT_FROM, WEIGT_TO;
	private int WAIST_FROM, WAIST_TO;
	private int CHEST_FROM, CHEST_TO;
	
	/**
	 * Value lists behind the spinners; mWeightLifted and mReps each back five spinners, one per
	 * lift.
	 */
	private ArrayList<String> mUpperArm;
	private ArrayList<String> mShoulder;
	private ArrayList<String> mChest;
	private ArrayList<String> mThigh;
	private ArrayList<String> mWeightLifted;
	private ArrayList<String> mReps;
	private ArrayList<String> mWaist;
	private ArrayList<String> mWeight;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is stored in rootView before super.onCreateView runs, and the super
		// call's return value is what this method returns.
		rootView = inflater.inflate(R.layout.fragment_muscle_calculator, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void findViews(View rootView) {
		super.findViews(rootView);

		// Index order is the contract here: 0 to 5 are body measures, then each lift takes an even
		// index for its weight followed by the odd index for its reps, from squat at 6 and 7 to
		// chin-up/pulldown at 14 and 15.
		spinners = new Spinner[16];
		SPINNERS_NAME = new String[]{"upperArm", "shoulder", "chest", "thigh", "waist", "weight", "squatWeight", 
				"squatReps", "benchPressWeight", "benchPressReps", "deadliftWeight", "deadliftReps",
				"standingPressWeight", "standingPressReps", "chinUpPulldownWeight", "chinUpPulldownReps"};
		spinners[0] = (Spinner)rootView.findViewById(R.id.spinUpperArm);
		spinners[1] = (Spinner)rootView.findViewById(R.id.spinShoulder);
		spinners[2] = (Spinner)rootView.findViewById(R.id.spinChest);
		spinners[3] = (Spinner)rootView.findViewById(R.id.spinThigh);
		spinners[4] = (Spinner)rootView.findViewById(R.id.spinWaist);
		spinners[5] = (Spinner)rootView.findViewById(R.id.spinWeight);
		spinners[6] = (Spinner)rootView.findViewById(R.id.spinSquatWeight);
		spinners[7] = (Spinner)rootView.findViewById(R.id.spinSquatReps);
		spinners[8] = (Spinner)rootView.findViewById(R.id.spinBenchPressWeight);
		spinners[9] = (Spinner)rootView.findViewById(R.id.spinBenchPressReps);
		spinners[10] = (Spinner)rootView.findViewById(R.id.spinDeadliftWeight);
		spinners[11] = (Spinner)rootView.findViewById(R.id.spinDeadliftReps);
		spinners[12] = (Spinner)rootView.findViewById(R.id.spinStandingPressWeight);
		spinners[13] = (Spinner)rootView.findViewById(R.id.spinStandingPressReps);
		spinners[14] = (Spinner)rootView.findViewById(R.id.spinChinUpPulldownWeight);
		spinners[15] = (Spinner)rootView.findViewById(R.id.spinChinUpPulldownReps);
		
		// Listeners for all spinners.
		for (int i = 0; i < spinners.length; i++) 
			spinners[i].setOnItemSelectedListener(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		// A unit matching neither case leaves every range and list unassigned.
		switch (SettingsBO.getMeasureUnit()) {
		case SettingsBO.MEASURE_UNIT_IMPERIAL:
			UPPER_ARM_FROM = UPPER_ARM_FROM_IMPERIAL;  UPPER_ARM_TO = UPPER_ARM_TO_IMPERIAL;
			CHEST_FROM = CHEST_FROM_IMPERIAL;	CHEST_TO = CHEST_TO_IMPERIAL;
			THIGH_FROM = THIGH_FROM_IMPERIAL;	THIGH_TO = THIGH_TO_IMPERIAL;
			LIFTED_FROM = LIFTED_FROM_IMPERIAL;	SLIFTED_TO = LIFTED_TO_IMPERIAL;
			REPS_FROM = REPS_FROM_IMPERIAL;		REPS_TO = REPS_TO_IMPERIAL;
			SHOULDERS_FROM = SHOULDERS_FROM_IMPERIAL;	SHOULDERS_TO = SHOULDERS_TO_IMPERIAL;
			WAIST_FROM = WAIST_FROM_IMPERIAL;		WAIST_TO = WAIST_TO_IMPERIAL;
			WEIGHT_FROM = WEIGHT_FROM_IMPERIAL;		WEIGT_TO = WEIGT_TO_IMPERIAL;
			
			// calculate assumes each size list steps by half a unit and each weight and reps list
			// by one, so a list with another step would shift every computed value.
			mUpperArm = SpinnerValuesBO.sizeInputsFromHalfInch(UPPER_ARM_FROM, UPPER_ARM_TO);
			mShoulder = SpinnerValuesBO.sizeInputsFromHalfInch(SHOULDERS_FROM, SHOULDERS_TO);
			mChest = SpinnerValuesBO.sizeInputsFromHalfInch(CHEST_FROM, CHEST_TO);
			mThigh = SpinnerValuesBO.sizeInputsFromHalfInch(THIGH_FROM, THIGH_TO);
			mWaist = SpinnerValuesBO.sizeInputsFromHalfInch(WAIST_FROM, WAIST_TO);
			mWeight = SpinnerValuesBO.weightArrayFrom(WEIGHT_FROM, WEIGT_TO);
			mWeightLifted = SpinnerValuesBO.weightArrayFrom(LIFTED_FROM, SLIFTED_TO);
			mReps = SpinnerValuesBO.numberArrayFrom(REPS_FROM, REPS_TO);
			break;
			
		case SettingsBO.MEASURE_UNIT_METRIC:
			UPPER_ARM_FROM = UPPER_ARM_FROM_METRIC;  UPPER_ARM_TO = UPPER_ARM_TO_METRIC;
			CHEST_FROM = CHEST_FROM_METRIC;	CHEST_TO = CHEST_TO_METRIC;
			THIGH_FROM = THIGH_FROM_METRIC;	THIGH_TO = THIGH_TO_METRIC;
			// Whole kilograms, as calculate() reads a position.
			LIFTED_FROM = LIFTED_FROM_METRIC;	SLIFTED_TO = LIFTED_TO_METRIC;	// 453kg is roughly 1000lb
			REPS_FROM = REPS_FROM_METRIC;		REPS_TO = REPS_TO_METRIC;
			SHOULDERS_FROM = SHOULDERS_FROM_METRIC;	SHOULDERS_TO = SHOULDERS_TO_METRIC;
			WAIST_FROM = WAIST_FROM_METRIC;		WAIST_TO = WAIST_TO_METRIC;
			WEIGHT_FROM = WEIGHT_FROM_METRIC;	WEIGT_TO = WEIGT_TO_METRIC;
			
			mUpperArm = SpinnerValuesBO.sizeInputsFromHalfCentimeter(UPPER_ARM_FROM, UPPER_ARM_TO);
			mShoulder = SpinnerValuesBO.sizeInputsFromHalfCentimeter(SHOULDERS_FROM, SHOULDERS_TO);
			mChest = SpinnerValuesBO.sizeInputsFromHalfCentimeter(CHEST_FROM, CHEST_TO);
			mThigh = SpinnerValuesBO.sizeInputsFromHalfCentimeter(THIGH_FROM, THIGH_TO);
			mWaist = SpinnerValuesBO.sizeInputsFromHalfCentimeter(WAIST_FROM, WAIST_TO);
			mWeight = SpinnerValuesBO.weightArrayFromKilogram(WEIGHT_FROM, WEIGT_TO);
			mWeightLifted = SpinnerValuesBO.weightArrayFromKilogram(LIFTED_FROM, SLIFTED_TO);
			mReps = SpinnerValuesBO.numberArrayFrom(REPS_FROM, REPS_TO);
			break;
		}
		
		// Each spinner gets its own adapter, but all five lift-weight spinners share one list, as
		// do all five reps spinners, so every lift offers the same range.
		spinners[0].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mUpperArm));
		spinners[1].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mShoulder));
		spinners[2].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mChest));
		spinners[3].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mThigh));
		spinners[4].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWaist));
		spinners[5].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWeight));
		spinners[6].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWeightLifted));
		spinners[7].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mReps));
		spinners[8].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWeightLifted));
		spinners[9].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mReps));
		spinners[10].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWeightLifted));
		spinners[11].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mReps));
		spinners[12].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWeightLifted));
		spinners[13].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mReps));
		spinners[14].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWeightLifted));
		spinners[15].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mReps));

		// Runs last, once every spinner has an adapter holding the lists for the current unit.
		loadSaveValuesToSpinner(SettingsBO.getMeasureUnit());
	}
	
	@Override
	protected void calculate() {
		// Position 1 maps to the *_FROM bound and each further position adds half a unit; with
		// UPPER_ARM_FROM of 10, position 5 gives 10 + 4 × 0.5 = 12.0.
		double upperArm = UPPER_ARM_FROM + (spinners[0].getSelectedItemPosition() - 1) * 0.5f;
		double shoulder = SHOULDERS_FROM + (spinners[1].getSelectedItemPosition() - 1) * 0.5f;
		double chest = CHEST_FROM + (spinners[2].getSelectedItemPosition() - 1) * 0.5f;
		double tigh = THIGH_FROM + (spinners[3].getSelectedItemPosition() - 1) * 0.5f;
		double waist = WAIST_FROM + (spinners[4].getSelectedItemPosition() - 1) * 0.5f;
		// Weights step by one whole unit: with WEIGHT_FROM of 100, position 3 gives 102.
		int weight = WEIGHT_FROM + spinners[5].getSelectedItemPosition() - 1;
		
		int squatW = LIFTED_FROM + spinners[6].getSelectedItemPosition() - 1;
		int benchPressW = LIFTED_FROM + spinners[8].getSelectedItemPosition() - 1;
		int deadliftW = LIFTED_FROM + spinners[10].getSelectedItemPosition() - 1;
		int standingPressW = LIFTED_FROM + spinners[12].getSelectedItemPosition() - 1;
		int chinUpPulldownW = LIFTED_FROM + spinners[14].getSelectedItemPosition() - 1;
		
		// Reps use no minus-one offset, so position 0 already reads as REPS_FROM.
		int squatR = REPS_FROM + spinners[7].getSelectedItemPosition();
		int benchPressR = REPS_FROM + spinners[9].getSelectedItemPosition();
		int deadliftR = REPS_FROM + spinners[11].getSelectedItemPosition();
		int standindPressR = REPS_FROM + spinners[13].getSelectedItemPosition();
		int chinUpPulldownR = REPS_FROM + spinners[15].getSelectedItemPosition();
		
		// The weight variables are ints, and a compound assignment narrows the product back to
		// int, so 80 kg becomes (int) 176.37 = 176 pounds.
		if (SettingsBO.getMeasureUnit() == SettingsBO.MEASURE_UNIT_METRIC) {
			upperArm *= 0.393700787;			//	Centimeters to Inches
			shoulder *= 0.393700787;
			chest *= 0.393700787;
			tigh *= 0.393700787;
			waist *= 0.393700787;
			weight *= 2.20462262;				//	Kilograms to Pounds
			squatW *= 2.20462262;
			benchPressW *= 2.20462262;
			deadliftW *= 2.20462262;
			standingPressW *= 2.20462262;
			chinUpPulldownW *= 2.20462262;
		}
		
		// First, find the muscle volume index
		double muscleVolume = (upperArm + shoulder + chest + tigh) / waist;
		
		// Find the muscle strength index
		double muscleStrengthIndex = 0;
		// Both arrays list the lifts in the same order, so index i pairs each lift's weight with
		// its reps.
		int[] liftWeight = {squatW, benchPressW, deadliftW, standingPressW, chinUpPulldownW};
		int[] lifgReps = {squatR, benchPressR, deadliftR, standindPressR, chinUpPulldownR};
		// Each lift adds its weight plus weight × reps × 0.0333; 100 lb for 5 reps adds 100 +
		// 16.65 = 116.65.
		for (int i = 0; i <= 4; i++)
			muscleStrengthIndex += (liftWeight[i]) + ((liftWeight[i] * lifgReps[i]) * 0.0333);
		// The sum is a double, so a body weight of 0 produces Infinity, or NaN when the sum is
		// also 0, instead of an exception; the same holds for a waist of 0 above.
		muscleStrengthIndex = muscleStrengthIndex / weight;
		
		// Now, find the muscle index
		double muscleIndex = muscleVolume * muscleStrengthIndex;
		
		// Worked case: arm 15, shoulder 50, chest 42, thigh 24 and waist 32 give a volume of 131 /
		// 32 = 4.09; five lifts of 100 lb × 5 at a body weight of 180 give 583.25 / 180 = 3.24;
		// the dialog then shows about 13.26.
		new AlertDialog.Builder(getActivity())
		.setMessage(String.format("Your Muscle Index is %.2f.", muscleIndex))
		.setPositiveButton(R.string.ok, null)
		.setPositiveButton("Thanks!", null)
		.create().show();
	}

}
