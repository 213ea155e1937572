/*
 * Shows a screen of fourteen muscle-group image buttons and acts as a picker: a tap returns that
 * group's index, 0 to 13, as the activity result and closes the screen, and Back returns -1.
 * Callers turn an index back into its label with getFilterValue, so the indexes set in onClick and
 * the order of mFilterValues must stay in step.
 */
package com.ixsanix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixsanix.R;

public class BodyActivity extends Activity implements View.OnClickListener {

	private ImageButton mBtnFrontDelt;
	private ImageButton mBtnUpperChest;	
	private ImageButton mBtnChest;
	private ImageButton mBtnAbs;
	private ImageButton mBtnBiceps;
	private ImageButton mBtnForearm;
	private ImageButton mBtnTriceps;
	private ImageButton mBtnShoulder;
	private ImageButton mBtnRearDelt;
	private ImageButton mBtnTraps;
	private ImageButton mBtnLats;
	private ImageButton mBtnLowerBack;
	private ImageButton mBtnHamstrings;
	private ImageButton mBtnCalves;
	/**
	 * Labels by index; position n must name the button that calls setResult(n), e.g. index 7 is
	 * "Shoulders" for mBtnShoulder.
	 */
	private static String [] mFilterValues = new String[]
			{
					"Front Delt",
					"Upper Chest",
					"Chest",
					"ABS",
					"Biceps",
					"Forearm",
					"Triceps",
					"Shoulders",		    		
					"Rear Delt",
					"Traps",
					"Lats",
					"Lower Back",
					"Hamstrings",		    		
					"Calves"
			};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body);	
		
		getActionBar().hide();
		
		findViews();
	}

	/**
	 * Every button gets this activity as its click listener, and onClick tells them apart by
	 * comparing against the fields filled here.
	 */
	private void findViews() {
		//Find controls
		mBtnFrontDelt = (ImageButton)findViewById(R.id.btnFrontDelt);		
		mBtnUpperChest = (ImageButton) findViewById(R.id.btnUpperChest);
		mBtnChest = (ImageButton)findViewById(R.id.btnChest);
		mBtnAbs = (ImageButton)findViewById(R.id.btnAbs);
		mBtnBiceps = (ImageButton)findViewById(R.id.btnBiceps);
		mBtnForearm = (ImageButton)findViewById(R.id.btnForearm);
		mBtnTriceps = (ImageButton)findViewById(R.id.btnTriceps);
		mBtnShoulder = (ImageButton)findViewById(R.id.btnShoulder);
		mBtnRearDelt = (ImageButton)findViewById(R.id.btnRearDelt);
		mBtnTraps = (ImageButton)findViewById(R.id.btnTraps);
		mBtnLats = (ImageButton)findViewById(R.id.btnLats);
		mBtnLowerBack = (ImageButton)findViewById(R.id.btnLowerBack);
		mBtnHamstrings = (ImageButton)findViewById(R.id.btnHamstrings);
		mBtnCalves = (ImageButton)findViewById(R.id.btnCalves);
		
		//set events
		mBtnFrontDelt.setOnClickListener(this);
		mBtnUpperChest.setOnClickListener(this);
		mBtnChest.setOnClickListener(this);
		mBtnAbs.setOnClickListener(this);
		mBtnBiceps.setOnClickListener(this);
		mBtnForearm.setOnClickListener(this);
		mBtnTriceps.setOnClickListener(this);
		mBtnShoulder.setOnClickListener(this);
		mBtnRearDelt.setOnClickListener(this);
		mBtnTraps.setOnClickListener(this);
		mBtnLats.setOnClickListener(this);
		mBtnLowerBack.setOnClickListener(this);
		mBtnHamstrings.setOnClickListener(this);
		mBtnCalves.setOnClickListener(this);
		
	}	
	
	@Override
	public void onClick(View v) {
		// Compares view references, not ids, so only the views stored in these fields are
		// recognised.
		if(v == mBtnFrontDelt)
		{
			setResult(0);
		}
		else if(v == mBtnUpperChest)
		{
			setResult(1);
		}
		else if(v == mBtnChest)
		{
			setResult(2);
		}
		else if(v == mBtnAbs)
		{		
			setResult(3);
		}
		else if(v == mBtnBiceps)
		{
			setResult(4);
		}
		else if(v == mBtnForearm)
		{
			setResult(5);
		}
		else if(v == mBtnTriceps)
		{
			setResult(6);
		}
		else if(v == mBtnShoulder)
		{
			setResult(7);
		}
		else if(v == mBtnRearDelt)
		{
			setResult(8);
		}
		else if(v == mBtnTraps)
		{
			setResult(9);
		}
		else if(v == mBtnLats)
		{		
			setResult(10);
		}
		else if(v == mBtnLowerBack)
		{
			setResult(11);
		}
		else if(v == mBtnHamstrings)
		{
			setResult(12);
		}
		else if(v == mBtnCalves)
		{		
			setResult(13);
		}
		
		// Runs for every click, so the screen closes after any tap on a view that has this
		// listener.
		finish();
	}

	@Override
    public void onBackPressed() {   
		// -1 lies outside 0..13, marking that no group was picked.
		setResult(-1);
		finish();       
    }
	
	/**
	 * Inverse of onClick: pass the result code, e.g. 6 after a Triceps tap gives "Triceps"; -1 or
	 * any value outside 0..13 throws ArrayIndexOutOfBoundsException, so check for the Back result
	 * first.
	 */
	public static String getFilterValue(int id) {
		return mFilterValues[id];
	}
	
}
