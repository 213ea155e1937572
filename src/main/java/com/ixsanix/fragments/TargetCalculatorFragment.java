/*
 * Collects waist, height and weight from three spinners whose value lists follow the measure unit
 * in SettingsBO, then sorts the user into one of three categories and shows the result in an alert
 * dialog. The overridden findViews, initViews and calculate hooks supply the screen-specific parts
 * to CalculatorFragment. The unit-dependent range starts chosen in initViews are reused by
 * calculate to turn spinner positions back into measurements. A flag stored in the fragment
 * arguments decides whether the back press pops the back stack here.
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
import com.ixsanix.listeners.MainActivityListener;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;

import java.util.ArrayList;

/**
 * Fragment for target calculator screen.
 */
public class TargetCalculatorFragment extends CalculatorFragment implements OnBackPressedFragmentListener {
	private static final String KEY_POP_BACK_STACK_ON_BACK_PRESSED = "POP_BACK_STACK_ON_BACK_PRESSED";

    private MainActivityListener mActivity = null;

    /**
     * Read from the arguments in onCreateView and used only by onBackPressed.
     */
    private boolean mPopBackstackOnBackpressed;

	private ArrayList<String> mWaist, mHeight, mWeight;

	/**
	 * Set in initViews from the imperial or metric constants; calculate relies on the FROM values
	 * matching the lists shown in the spinners.
	 */
	private int WAIST_FROM, WAIST_TO, HEIGHT_FROM, HEIGHT_TO, WEIGHT_FROM, WEIGT_TO;
	
    public static TargetCalculatorFragment newInstance(){
    	return newInstance(false);
    }
    
    /**
     * The flag is stored in the arguments Bundle, and onCreateView reads it back from there.
     */
    public static TargetCalculatorFragment newInstance(boolean popBackStackOnBackPressed){
    	Bundle args = new Bundle();
    	args.putBoolean(KEY_POP_BACK_STACK_ON_BACK_PRESSED, popBackStackOnBackPressed);
    	TargetCalculatorFragment fragment = new TargetCalculatorFragment();
    	fragment.setArguments(args);
    	return fragment;
    }
    
	@Nullable
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
		rootView = inflater.inflate( R.layout.fragment_target_calculator, container, false );
        // The host activity must implement MainActivityListener, or this cast throws
        // ClassCastException.
        mActivity = (MainActivityListener) getActivity();

        mActivity.setTitle("Program Selector");

        // With no arguments or no key this is false, so back presses are reported as true.
        mPopBackstackOnBackpressed = (getArguments() != null && getArguments().getBoolean(KEY_POP_BACK_STACK_ON_BACK_PRESSED, false));

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void findViews( View rootView ){
		super.findViews( rootView );
		
		// Index order (0 waist, 1 height, 2 weight) must match SPINNERS_NAME and the indexes used
		// in calculate.
		spinners = new Spinner[3];
	
		SPINNERS_NAME = new String[]{"waist", "height", "weight"};
		
		spinners[0] = (Spinner)rootView.findViewById( R.id.spinWaist );
		spinners[1] = (Spinner)rootView.findViewById( R.id.spinHeight );
		spinners[2] = (Spinner)rootView.findViewById( R.id.spinWeight );
		
		for(int i=0;i<spinners.length;i++)
			spinners[i].setOnItemSelectedListener( this );
	}

	@Override
	protected void initViews(){
		super.initViews();

		int unitSystem = SettingsBO.getMeasureUnit();

		switch( unitSystem ){
		case SettingsBO.MEASURE_UNIT_IMPERIAL:// English
			WAIST_FROM = WAIST_FROM_IMPERIAL;
			WAIST_TO = WAIST_TO_IMPERIAL;
			HEIGHT_FROM = HEIGHT_FROM_IMPERIAL;
			HEIGHT_TO = HEIGHT_TO_IMPERIAL;
			WEIGHT_FROM = WEIGHT_FROM_IMPERIAL;
			WEIGT_TO = WEIGT_TO_IMPERIAL;

			// Waist lists step by a quarter unit, while height and weight step by whole units,
			// matching the 0.25f and 1 steps in calculate.
			mWaist = SpinnerValuesBO.sizeInputsFromQuarterInch( WAIST_FROM, WAIST_TO );
			mHeight = SpinnerValuesBO.sizeInputsFromInch(HEIGHT_FROM, HEIGHT_TO );
			mWeight = SpinnerValuesBO.weightArrayFrom(WEIGHT_FROM, WEIGT_TO);
			break;
		case SettingsBO.MEASURE_UNIT_METRIC:// Metric
			WAIST_FROM = WAIST_FROM_METRIC;
			WAIST_TO = WAIST_TO_METRIC;
			HEIGHT_FROM = HEIGHT_FROM_METRIC;
			HEIGHT_TO = HEIGHT_TO_METRIC;
			WEIGHT_FROM = WEIGHT_FROM_METRIC;
			WEIGT_TO = WEIGT_TO_METRIC;

			mWaist = SpinnerValuesBO.sizeInputsFromQuarterCentimeter( WAIST_FROM, WAIST_TO );
			mHeight = SpinnerValuesBO.sizeInputsFromCentimeter(HEIGHT_FROM, HEIGHT_TO );
			mWeight = SpinnerValuesBO.weightArrayFromKilogram(WEIGHT_FROM, WEIGT_TO);
			break;
		}

		spinners[0].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWaist));
		spinners[1].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mHeight));
		spinners[2].setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, mWeight));

		// Runs after the adapters are set, so saved selections have items to point at.
		loadSaveValuesToSpinner( unitSystem );
	}
	
	@Override
	protected void calculate(){
		// Position p maps to FROM + (p - 1) * step; e.g. WAIST_FROM 20 at position 5 gives 20 + 4
		// * 0.25 = 21.
		float waist 	= WAIST_FROM + ( spinners[0].getSelectedItemPosition() - 1 ) * 0.25f;
		int height 		= HEIGHT_FROM + spinners[1].getSelectedItemPosition() - 1;
		int weight 		= WEIGHT_FROM + spinners[2].getSelectedItemPosition()  - 1;
		
		// The formulas below work in inches and pounds, so metric values are converted and
		// truncated; e.g. 178 cm becomes (int) 70.08 = 70.
		if( SettingsBO.getMeasureUnit() == SettingsBO.MEASURE_UNIT_METRIC ){
			waist = (float)( waist * 0.393700787 );
			height = (int)( height * 0.393700787 );
			weight = (int)(weight*2.20462262);
		}
		
		// Reference weight range for the height, in pounds
		double weight_for_maximum = (14+148+7*(height-70))/0.88;
		// For height 70: maximum 162 / 0.88 ≈ 184.1, minimum 148 / 0.94 ≈ 157.4, middle ≈ 170.8,
		// and the waist target is 31.29.
		double weight_for_minimum = (148+7*(height-70))/0.94;
		
	 	double weight_middle = (weight_for_maximum + weight_for_minimum )/2;
			
		double waist_target = height * 0.447;
		int category = 0;
		
		// With those numbers, category 0 needs weight below about 163.8 and waist below 30.29, and
		// category 1 needs weight above about 177.8 and waist above 28.79. Category 0 is tested
		// first.
		if(weight<(weight_middle-7) && waist<(waist_target-1)){
			category = 0;
		}
		else if(weight>(weight_middle+7) && waist>(waist_target-2.5)){
			category = 1;
		}
		else
			category = 2;
		// Both arrays are indexed by category, so they must stay three entries long and in the
		// same order.
		String[] bulking = {"One", "Two", "Three"};
		String[] bulking_text = {"Muscle gain", "Fat loss" ,"Balance of Muscle Gain and Fat Loss"};

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(String.format("You are in category %s. Your primary focus should be %s.", bulking[category], bulking_text[category]))
                .setPositiveButton(R.string.ok, null)
                .setPositiveButton("Thanks!", null)
                .create();
        alertDialog.show();
	}
	
	@Override
	public boolean onBackPressed(){
		boolean result = true;
		if(mPopBackstackOnBackpressed){
			mActivity.getFragmentManager().popBackStackImmediate();
			result = false;
		}
		else
			result = true;
		return result;
	}
}
