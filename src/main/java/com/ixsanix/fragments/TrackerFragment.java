/*
 * Shows a user's tracked workout inputs week by week and lets them create, edit, delete and
 * photograph the entry for one day, syncing each change with a REST API. A wheel lists the weeks
 * from the registration week to the current one, and finishing a scroll rebuilds the day pager.
 * The pager's seven pages read inputs from the local WorkoutInputBO store and switch between
 * empty, detail and edit layouts. The save and delete tasks send the edit form to the server, then
 * start DonwnloadInputsTask, which replaces the local store and rebuilds the pager from it. Picked
 * photos, the date being sent and the progress dialog live in fragment fields shared by the edit
 * listeners, onActivityResult and the tasks.
 */
package com.ixsanix.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelClickedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.ixsanix.BO.CameraBO;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.BO.SpinnerValuesBO;
import com.ixsanix.BO.WorkoutInputBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.ImagePagerActivity;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.db.User;
import com.ixsanix.db.WorkoutInput;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.ImageFilePath;
import com.ixsanix.utils.ProgressDialogUtils;
import com.dorrarix.Utils;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;
import com.dorrarix.utils.FileNameCleaner;
import com.testflightapp.lib.TestFlight;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnBackPressedFragmentListener so a back press can close the day editor; see
 * onBackPressed.
 */
public class TrackerFragment extends Fragment implements OnBackPressedFragmentListener {
	
	/**
	 * Hidden while a day is being edited and shown again when the editor closes by back, save or
	 * delete.
	 */
	private LinearLayout mLayoutPageControl = null;
	private AbstractWheel mWheelWeek = null;
	private ViewPager mPagerDay = null;
	private CirclePageIndicator mPageIndicator = null;
	/**
	 * Progress dialog of a running save or delete. The edit and delete listeners set it, the
	 * upload task relabels it per photo, and DonwnloadInputsTask dismisses it after a successful
	 * save or delete; a failed save dismisses it itself.
	 */
	private AlertDialog mProgressDialog = null;
	
	private MainActivity mActivity;
	
	private User mUser = null;
	/**
	 * Inputs from the local store at creation; DonwnloadInputsTask overwrites it with the parsed
	 * server list. When null or empty at creation, the download starts without the online check.
	 */
	private ArrayList<WorkoutInput> mInputs = null;
	
	/**
	 * Pager position of the selected day, 0 for Monday through 6 for Sunday as produced by
	 * getCurrentDayInWeek, updated on every page change.
	 */
	private int mCurrentDay = 0;
	/**
	 * Day position the pager returns to after DonwnloadInputsTask swaps in a new adapter;
	 * instantiateItem compares it with each page to find the page that should reopen its editor.
	 */
	private int mCurrentDayBeforeSettingAsyncAdapter = 0;
	/**
	 * Set when a download finishes while the day editor is open, so the rebuilt page at
	 * mCurrentDayBeforeSettingAsyncAdapter clicks its own edit button; instantiateItem clears it
	 * after one use.
	 */
	private boolean mShouldDisplayEditLayoutAfterAsyncDownload = false;
	
	/**
	 * Request codes for the four photo slots. Gallery picks use them directly and camera captures
	 * add 100, so onActivityResult can tell the two sources apart; for example, 102 is a side
	 * photo from the camera.
	 */
	final private static int RESULT_CODE_IMAGE_FRONT = 1;
	final private static int RESULT_CODE_IMAGE_SIDE = 2;
	final private static int RESULT_CODE_IMAGE_REAR = 3;
	final private static int RESULT_CODE_IMAGE_NEWSLETTER = 4;
	
	/**
	 * Bounds of the spinner value lists. The prefill and send code treat each size list as a
	 * no-value entry at position 0 followed by quarter-inch steps from the FROM value, and the
	 * height and weight lists as steps of one.
	 */
	final private static int SHOULDERS_FROM = 37;
	final private static int SHOULDERS_TO = 64;
	final private static int ARMS_FROM = 9;
	final private static int ARMS_TO = 21;
	final private static int FOREARMS_HIPS_FROM = 5;
	final private static int FOREARMS_HIPS_TO = 17;
	final private static int CHEST_FROM = 26;
	final private static int CHEST_TO = 59;
	final private static int WAIST_FROM = 24;
	final private static int WAIST_TO = 54;
	final private static int LEGS_FROM = 15;
	final private static int LEGS_TO = 39;
	final private static int CALVES_FROM = 9;
	final private static int CALVES_TO = 21;
	final private static int HEIGHT_FROM = 48;
	final private static int HEIGHT_TO = 83;
	final private static int WEIGHT_FROM = 100;
	final private static int WEIGT_TO = 299;
	
	/**
	 * Photos picked for the day being edited. They are cleared each time an editor opens and set
	 * by addImage; SendInputAsyncTask uploads each one only when it is non-null and exists on
	 * disk.
	 */
	private File mFrontImageFile;
	private File mSideImageFile;
	private File mRearImageFile;
	private File mNewsLetterImageFile;
	
	/**
	 * yyyy-MM-dd date of the day being saved or deleted. The click listeners write it on the UI
	 * thread, and SendInputAsyncTask reads it as the form's date field.
	 */
	private String mSendingInputDate;
	
	/**
	 * Spinner values built once per fragment and shared by every day page's spinners through
	 * initSpinners.
	 */
	private ArrayList<String> mShoulders = SpinnerValuesBO.sizeInputsFromQuarterInch(SHOULDERS_FROM, SHOULDERS_TO);
	private ArrayList<String> mArms = SpinnerValuesBO.sizeInputsFromQuarterInch(ARMS_FROM, ARMS_TO);
	private ArrayList<String> mForearms = SpinnerValuesBO.sizeInputsFromQuarterInch(FOREARMS_HIPS_FROM, FOREARMS_HIPS_TO);
	private ArrayList<String> mChest = SpinnerValuesBO.sizeInputsFromQuarterInch(CHEST_FROM, CHEST_TO);
	private ArrayList<String> mWaist = SpinnerValuesBO.sizeInputsFromQuarterInch(WAIST_FROM, WAIST_TO);
	private ArrayList<String> mLegs = SpinnerValuesBO.sizeInputsFromQuarterInch(LEGS_FROM, LEGS_TO);
	private ArrayList<String> mCalves = SpinnerValuesBO.sizeInputsFromQuarterInch(CALVES_FROM, CALVES_TO);
	private ArrayList<String> mHeight = SpinnerValuesBO.sizeInputsFromInch(HEIGHT_FROM, HEIGHT_TO);
	private ArrayList<String> mWeight = SpinnerValuesBO.weightArrayFrom(WEIGHT_FROM, WEIGT_TO);
	
	/**
	 * Per-page display mode: EMPTY for a day without an input, DETAIL for one with an input, EDIT
	 * after the editor is opened. Back, save and delete rebuild the pager only when the current
	 * page is in EDIT.
	 */
	private enum CurrentState {
		EMPTY,
		DETAIL,
		EDIT
	}
	
	/**
	 * Wires the week wheel to the day pager, opens on the current week and today's page, and
	 * starts a download of the user's inputs. mUser must be read before getWeekCount runs, because
	 * every date computation starts from its registration date.
	 */
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		final View view = inflater.inflate(R.layout.fragment_tracker, container, false);
		mActivity = (MainActivity) getActivity();
		
		mUser = GlobalData.getUser();
		mInputs = WorkoutInputBO.getAll();
		
		mLayoutPageControl = (LinearLayout) view.findViewById(R.id.layoutPageControl);
		mWheelWeek = (AbstractWheel) view.findViewById(R.id.wheelWeek);
		mPagerDay = (ViewPager) view.findViewById(R.id.pagerDay);
		mPageIndicator  = (CirclePageIndicator) view.findViewById(R.id.viewPagerIndicator);
		
		// One wheel row per week since registration; the row index doubles as the week number
		// passed to getStartDate and getEndDate.
		WeekAdapter wheelWeekAdapter = new WeekAdapter(TrackerFragment.this.getActivity(), TrackerFragment.this.getWeekCount());
        wheelWeekAdapter.setItemResource(R.layout.wheel_text_centered);
        wheelWeekAdapter.setItemTextResource(R.id.text);
        mWheelWeek.setViewAdapter(wheelWeekAdapter);
        
        OnWheelClickedListener wheelWeekClickListener = new OnWheelClickedListener() {
        	
			// Clicking a row scrolls the wheel to it with animation; the pager itself is rebuilt
			// only when scrolling finishes.
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
			
        };
        
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        	
        	public void onScrollingStarted(AbstractWheel wheel) {}
        	
        	// A fresh DayAdapter is built for the chosen week, so each week change re-queries the
        	// local store and discards any open editor.
        	public void onScrollingFinished(AbstractWheel wheel) {
        		int week = wheel.getCurrentItem();
        		mPagerDay.setAdapter(new DayAdapter(getStartDate(week), getEndDate(week), week));
        	}
        	
        };
        
        mWheelWeek.addClickingListener(wheelWeekClickListener);
        mWheelWeek.addScrollingListener(scrollListener);
        
        // The last wheel row is the week containing today, so the view opens on today's page of
        // that week.
        mCurrentDay = getCurrentDayInWeek();
        int lastWeek = mWheelWeek.getViewAdapter().getItemsCount() - 1;
        mWheelWeek.setCurrentItem(lastWeek);
        
        mPagerDay.setAdapter(new DayAdapter(getStartDate(lastWeek), getEndDate(lastWeek), lastWeek));
		mPagerDay.setOnPageChangeListener(DayPageChangedListener);
		mPagerDay.setCurrentItem(mCurrentDay);
		// The indicator takes over as the pager's page listener in setViewPager, so the day
		// listener is handed to the indicator as well, and the indicator forwards page events to
		// it.
		mPageIndicator.setViewPager(mPagerDay);
		mPageIndicator.setOnPageChangeListener(DayPageChangedListener);
		
		// With nothing stored, the wait layout stays up and the download starts; its onPreExecute
		// cancels it with a warning when offline. With stored inputs, the content shows at once
		// and a refresh runs only when online, so no offline warning appears.
		if(mInputs == null || mInputs.isEmpty()) {
			new DonwnloadInputsTask().execute();
		} else {
			view.findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
			view.findViewById(R.id.layoutTrackerContent).setVisibility(View.VISIBLE);
			
			if (NetworkUtils.isOnline(getActivity())) {
				new DonwnloadInputsTask().execute();
			}
		}
        
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The sliding-menu mode and the prefill action belong to the activity and outlive this
		// fragment, so both are put back to their first-day and non-editing state.
		mActivity.getMenu().setTouchModeAbove(1);
		
		// Prefill button in the action bar.
		mActivity.findActionBarsView(R.id.btnTrackerPrefill).setVisibility(View.GONE);
	}

	/**
	 * Counts weeks from the registration week through the current week, at least one because of
	 * the do-while. Example: registered on a Wednesday, today the next week's Tuesday. The first
	 * pass counts 1 and moves to the following Wednesday, snapped to its Monday, which is not
	 * after today. The second pass counts 2 and reaches the Monday after, which is after today, so
	 * 2 is returned.
	 */
	private int getWeekCount() {
		int count = 0;
		
		Calendar cal = Calendar.getInstance();
		// With Monday as the first day, the DAY_OF_WEEK snaps below land on the Monday of the same
		// week.
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTimeInMillis(mUser.getRegisterDate().getTime());
		// Both calendars are cut to midnight so the comparison is by date only.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		
		do {
			count += 1;
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		} while(!cal.after(now));
		
		return count;
	}

	/**
	 * Week 0 starts on the Monday of the registration week, as every later week starts on its
	 * Monday, because the first day of the week is set to Monday.
	 */
	private Calendar getStartDate(int week) {
		// Starts from the registration instant and snaps to that week's Monday. Each loop step
		// moves a week and snaps again, so week 2 is the Monday two weeks after the registration
		// week's Monday.
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTimeInMillis(mUser.getRegisterDate().getTime());
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		
		for(int i = 0; i < week; i++) {
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.set(Calendar.DAY_OF_WEEK, cal.MONDAY);
		}
		
		return cal;
	}
	
	/**
	 * Mirror of getStartDate that snaps to Sunday, the last day when weeks start on Monday. Start
	 * and end bound one Monday-to-Sunday range, which is passed to the WorkoutInputBO queries and
	 * shown in the wheel row label.
	 */
	private Calendar getEndDate(int week) {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		cal.setTimeInMillis(mUser.getRegisterDate().getTime());
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

		for(int i = 0; i < week; i++) {
			cal.add(Calendar.WEEK_OF_YEAR, 1);
			cal.set(Calendar.DAY_OF_WEEK, cal.SUNDAY);
		}
		
		Calendar now = Calendar.getInstance();
		now.set(Calendar.HOUR, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);

		return cal;
	}
	
	/**
	 * Wheel adapter with one row per week. Each row shows its date range and, when the local store
	 * holds inputs in that range, how many.
	 */
	private class WeekAdapter extends AbstractWheelTextAdapter {

		private int mWeekCount;
		
		protected WeekAdapter(Context context, int weekCount) {
			super(context);
			mWeekCount = weekCount;
		}

		@Override
		public int getItemsCount() {
			return mWeekCount;
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The base adapter inflates or recycles the row and sets its date text from
			// getItemText. This override only fills the count line, which is re-queried from the
			// store each time a row is bound.
			View view = super.getItem(index, cachedView, parent);
			
			Calendar startDate = getStartDate(index);
			Calendar endDate = getEndDate(index);
			
			long workoutCount = WorkoutInputBO.getCount(startDate, endDate);
			if(workoutCount > 0) {
				TextView txtWorkoutCount = (TextView) view.findViewById(R.id.txtWorkoutCount);
				
				String text;
				// Singular text for exactly one; otherwise the count is formatted, so 3 gives 3
				// workouts tracked.
				if(workoutCount == 1) {
					text = "1 workout tracked";
				}
				else {
					text = String.format("%d workouts tracked", workoutCount);
				}
				
				txtWorkoutCount.setText(text);
				txtWorkoutCount.setTextColor(getResources().getColor(R.color.DarkOrange));
			} else {
				// A recycled row may still show another week's count.
				((TextView) view.findViewById(R.id.txtWorkoutCount)).setText(null);
			}
			
			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			Calendar startDate = getStartDate(index);
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			// Joins the start and end dates in MM/dd/yyyy with a dash; Locale.US fixes the format
			// whatever the device locale.
			return sdf.format(startDate.getTime()) + " - " + sdf.format(getEndDate(index).getTime());
		}

	}
	
	/**
	 * Seven-page pager adapter for one Monday-to-Sunday week. It loads that week's inputs once at
	 * construction and keeps per-page state and input arrays, which the edit listeners and
	 * getState read by pager position. A new adapter is built whenever the pager must redraw from
	 * the store.
	 */
	@SuppressLint("SimpleDateFormat")
	private class DayAdapter extends PagerAdapter {

		private Calendar mStartDate;
		private Calendar mEndDate;
		private ArrayList<WorkoutInput> mImputs;
		private int mItemCount;
		private CurrentState[] mStates;
		private WorkoutInput[] localImputs;
		
		public DayAdapter (Calendar startDate, Calendar endDate, int week) {
			mStartDate = startDate;
			mEndDate = endDate;
			// The week's inputs are read once here, so later changes show only after the adapter
			// is replaced.
			mImputs = WorkoutInputBO.get(mStartDate, mEndDate);
			
			// One page per day, Monday at 0 through Sunday at 6, matching getCurrentDayInWeek.
			mItemCount = 7;
			
			if(mItemCount <= 0) {
				TestFlight.log(
						"User reg date: " + mUser.getRegisterDate().toString() + "\n\n" +
						"Start date: " + startDate.toString() + "\n\n" +
						"End date: " + endDate.toString() + "\n\n" +
						"Current device date: " + Calendar.getInstance().toString());
			}
			
			// Both arrays are filled in instantiateItem, so a page's state is null until the pager
			// has created that page.
			mStates = new CurrentState[mItemCount];
			localImputs = new WorkoutInput[mItemCount];
			
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return mItemCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, final int position) {
			
			// Builds one day page: it finds the day's input, shows the detail or empty layout, and
			// wires edit and delete. It tags the view with its position so addImage and
			// SendInputAsyncTask can find it with findViewWithTag.
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.pager_item_workout_imput, null);
			// Cloned so that adding days does not move the adapter's shared start date; position 3
			// of a week gives its Thursday.
			final Calendar currCal = (Calendar) mStartDate.clone();
			currCal.add(Calendar.DAY_OF_WEEK, position);
			
			WorkoutInput input = null;
			// Matches by year, month and day in the device time zone; if the store holds two
			// inputs for one day, the first match wins.
			for(WorkoutInput tempInput : mImputs) {
				Calendar workoutCal = Calendar.getInstance();
				workoutCal.setTimeInMillis(tempInput.getDate().getTime());
				
				if(currCal.get(Calendar.YEAR) == workoutCal.get(Calendar.YEAR) &&
						currCal.get(Calendar.MONTH) == workoutCal.get(Calendar.MONTH) &&
						currCal.get(Calendar.DATE) == workoutCal.get(Calendar.DATE)) {
					
					input = tempInput;
					break;
				}
			}
			
			// Created once and shared by the small edit button and, on empty days, the big one.
			final View.OnClickListener editClickListener = onBtnEditClickListener(position, view, currCal);
		
			TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
			txtDate.setText(new SimpleDateFormat("EEEE, MMM dd, yyyy", Locale.US).format(currCal.getTime()));
			
			// A day with an input shows its values and keeps the input in localImputs for the edit
			// listener to prefill from.
			if(input != null) {
				mStates[position] = CurrentState.DETAIL;
				localImputs[position] = input;
				fillInputView(view, input);
				
				view.findViewById(R.id.btnEditInput).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btnDeleteInput).setVisibility(View.GONE);
			}
			else {
				// An empty day shows the no-input layout, and btnEditBig opens the editor to
				// create an input.
				mStates[position] = CurrentState.EMPTY;
				view.findViewById(R.id.layoutWorkoutNoImput).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layoutWorkoutDetail).setVisibility(View.VISIBLE);
				view.findViewById(R.id.layoutWorkoutNewEdit).setVisibility(View.GONE);
				
				view.findViewById(R.id.btnEditInput).setVisibility(View.GONE);
				view.findViewById(R.id.btnDeleteInput).setVisibility(View.GONE);
				
				view.findViewById(R.id.btnEditBig).setOnClickListener(editClickListener);
			}
			
			// The listeners are attached before the possible performClick below, which needs the
			// edit listener already in place.
			view.findViewById(R.id.btnEditInput).setOnClickListener(editClickListener);
			view.findViewById(R.id.btnDeleteInput).setOnClickListener(onBtnDeleteClickListener(position, view, currCal));
			
			// Reopens the editor on the page that was being edited when a download replaced the
			// adapter. performClick runs the listener even when the button is hidden, as it is on
			// an empty day.
			if(mShouldDisplayEditLayoutAfterAsyncDownload && mCurrentDayBeforeSettingAsyncAdapter == position) {
				view.findViewById(R.id.btnEditInput).performClick();
				mShouldDisplayEditLayoutAfterAsyncDownload = false;
			}
			
			// The tag must equal the position, because addImage and SendInputAsyncTask look the
			// page up by the pager's current item.
			view.setTag(position);
			((ViewPager) container).addView(view);
			
			return view;
		}

		/**
		 * Fills the detail layout from an input. A -1 marks an unset number, an empty string an
		 * unset measurement and 0 an unset index, and each shows as a dash. Tapping a photo opens
		 * it full screen.
		 */
		private void fillInputView(View view, WorkoutInput input) {
			
			view.findViewById(R.id.layoutWorkoutNoImput).setVisibility(View.GONE);
			view.findViewById(R.id.layoutWorkoutDetail).setVisibility(View.VISIBLE);
			view.findViewById(R.id.layoutWorkoutNewEdit).setVisibility(View.GONE);
			
			TextView txtWorkout = (TextView) view.findViewById(R.id.txtWorkout);
			TextView txtIntensity = (TextView) view.findViewById(R.id.txtIntensity);
			TextView txtCardio = (TextView) view.findViewById(R.id.txtCardio);
			TextView txtCalories = (TextView) view.findViewById(R.id.txtCalories);
			TextView txtFasted = (TextView) view.findViewById(R.id.txtFasted);
			
			TextView txtProteins = (TextView) view.findViewById(R.id.txtProteins);
			
			TextView txtArms = (TextView) view.findViewById(R.id.txtArms);
			TextView txtCalves = (TextView) view.findViewById(R.id.txtCalves);
			TextView txtLegs = (TextView) view.findViewById(R.id.txtLegs);
			TextView txtForearms = (TextView) view.findViewById(R.id.txtForearms);
			TextView txtWaist = (TextView) view.findViewById(R.id.txtWaist);
			TextView txtChest = (TextView) view.findViewById(R.id.txtChest);
			TextView txtShoulders = (TextView) view.findViewById(R.id.txtShoulders);
			TextView txtHeight = (TextView) view.findViewById(R.id.txtHeight);
			TextView txtWeight = (TextView) view.findViewById(R.id.txtWeight);
			
			TextView txtAdonisIndex = (TextView) view.findViewById(R.id.txtAdonisIndex);
			
			ImageView imgPhoto1 = (ImageView) view.findViewById(R.id.imgPhoto1);
			ImageView imgPhoto2 = (ImageView) view.findViewById(R.id.imgPhoto2);
			ImageView imgPhoto3 = (ImageView) view.findViewById(R.id.imgPhoto3);
			ImageView imgPhoto4 = (ImageView) view.findViewById(R.id.imgPhoto4);
			
			// Intensity values 1 to 3 map to Low, Medium and High; any other value leaves the text
			// as laid out.
			switch (input.getIntensity()) {
				case 1:
					txtIntensity.setText("Low");
					break;
					
				case 2:
					txtIntensity.setText("Medium");
					break;
					
				case 3:
					txtIntensity.setText("High");
					break;
	
				default:
					break;
			}
			
			// Only 1 reads as Yes; 0 or any other value reads as No.
			txtWorkout.setText(input.getWorkout() == 1 ? "Yes" : "No");
			txtFasted.setText(input.getFasted() == 1 ? "Yes" : "No");
		
			// -1 means not tracked and shows as a dash with the unit; 30, for example, gives 30
			// min.
			txtCardio.setText(input.getCardio() != -1 ? input.getCardio() + " min" : " - min");
			txtProteins.setText(input.getProtein() != -1 ? input.getProtein() + " g" : " - g");
			txtCalories.setText(input.getCalories() != -1 ? input.getCalories() + " cal" : " - cal");
			
			// Measurements are stored as strings in inches. A non-empty value gets its centimetre
			// value from getLenghtString, so 40.5 becomes 40.50 in (102.9 cm).
			txtArms.setText(input.getArms().isEmpty() ? "-" : getLenghtString(input.getArms()));
			txtCalves.setText(input.getCalves().isEmpty() ? "-" : getLenghtString(input.getCalves()));
			txtLegs.setText(input.getLegs().isEmpty() ? "-" : getLenghtString(input.getLegs()));
			txtForearms.setText(input.getForearms().isEmpty() ? "-" : getLenghtString(input.getForearms()));
			txtWaist.setText(input.getWaist().isEmpty() ? "-" : getLenghtString(input.getWaist()));
			txtChest.setText(input.getChest().isEmpty() ? "-" : getLenghtString(input.getChest()));
			txtShoulders.setText(input.getShoulders().isEmpty() ? "-" : getLenghtString(input.getShoulders()));
			txtHeight.setText(input.getHeight().isEmpty() ? "-" : getLenghtString(input.getHeight()));
			txtWeight.setText(input.getWeight().isEmpty() ? "-" : getWeightString(input.getWeight()));
	
			// 0 marks no index; any other value shows with three decimals in the default locale.
			if(input.getAdonisIndex() == 0.0f) {
				txtAdonisIndex.setText("-");
			}
			else {
				txtAdonisIndex.setText(String.format("%1.3f", input.getAdonisIndex()));
			}
			
			// A slot is shown only when its URL is set. The URL goes into the view's tag, and
			// LoadImageTask receives only the view, so the tag is set before the task runs.
			if(input.getPhoto1() != null) {
				imgPhoto1.setVisibility(View.VISIBLE);
				imgPhoto1.setTag(input.getPhoto1());
				(new NetworkUtils.LoadImageTask(imgPhoto1, (View) null)).execute();
				imgPhoto1.setOnClickListener(onPhotoShowClickListener(input.getPhoto1()));
			}
			else {
				imgPhoto1.setVisibility(View.GONE);
			}
			
			if(input.getPhoto2() != null) {
				imgPhoto2.setVisibility(View.VISIBLE);
				imgPhoto2.setTag(input.getPhoto2());
				(new NetworkUtils.LoadImageTask(imgPhoto2, (View) null)).execute();
				imgPhoto2.setOnClickListener(onPhotoShowClickListener(input.getPhoto2()));
			}
			else {
				imgPhoto2.setVisibility(View.GONE);
			}
			
			if(input.getPhoto3() != null) {
				imgPhoto3.setVisibility(View.VISIBLE);
				imgPhoto3.setTag(input.getPhoto3());
				(new NetworkUtils.LoadImageTask(imgPhoto3, (View) null)).execute();
				imgPhoto3.setOnClickListener(onPhotoShowClickListener(input.getPhoto3()));
			}
			else {
				imgPhoto3.setVisibility(View.GONE);
			}
			
			if(input.getPhoto4() != null) {
				imgPhoto4.setVisibility(View.VISIBLE);
				imgPhoto4.setTag(input.getPhoto4());
				(new NetworkUtils.LoadImageTask(imgPhoto4, (View) null)).execute();
				imgPhoto4.setOnClickListener(onPhotoShowClickListener(input.getPhoto4()));
			}
			else {
				imgPhoto4.setVisibility(View.GONE);
			}
			
		}
		
		/**
		 * Opens ImagePagerActivity with a one-element URL array, so only the tapped photo is
		 * shown.
		 */
		private View.OnClickListener onPhotoShowClickListener(final String url) {
			
			return new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
					Intent intent = new Intent(TrackerFragment.this.getActivity(), ImagePagerActivity.class);
					intent.putExtra("EXTRA_IMAGES_URLS_ARRAY", new String[] { url });
					startActivity(intent);
					
				}
				
			};
		}
		
		/**
		 * Returns the listener that turns a page into the editor for the day in currCal. It marks
		 * the page EDIT, forgets photos picked earlier, fills the spinners and prefills them from
		 * the page's stored input. It then wires the action bar prefill button, the four photo
		 * buttons and save.
		 */
		private View.OnClickListener onBtnEditClickListener(final int position, final View editView, final Calendar currCal) {
			
			return new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// EDIT is the state that back, save, delete and a finishing download check
					// before they rebuild the pager or reopen the editor.
					mStates[position] = CurrentState.EDIT;
					
					// The photo fields are fragment-wide, so they are cleared here to keep photos
					// picked for another day out of this save.
					mFrontImageFile = null;
					mSideImageFile = null;
					mRearImageFile = null;
					mNewsLetterImageFile = null;
					
					editView.findViewById(R.id.layoutWorkoutNoImput).setVisibility(View.GONE);
					editView.findViewById(R.id.layoutWorkoutDetail).setVisibility(View.GONE);
					editView.findViewById(R.id.layoutWorkoutNewEdit).setVisibility(View.VISIBLE);
					
					// The page control stays hidden while editing; back, save or delete shows it
					// again.
					mLayoutPageControl.setVisibility(View.GONE);
					
					// The spinners get their adapters before prefillEdit, whose setSelection
					// positions refer to those lists.
					initSpinners(editView);
					
					// The input comes from the page the pager currently shows, which is this page
					// when the user tapped its button.
					WorkoutInput input = localImputs[mPagerDay.getCurrentItem()];
					if(input != null) {
						// A stored value that fails to parse stops the prefill at that field; the
						// editor still opens, with the remaining fields at their defaults.
						try {
							prefillEdit(input, editView);
						}
						catch(Exception ex) {
							ex.printStackTrace();
						}
					}
					
					// Prefill button in the action bar.
					mActivity.findActionBarsView(R.id.btnTrackerPrefill).setVisibility(View.VISIBLE);
					// The listener is replaced each time an editor opens, so it targets the editor
					// view opened last.
					mActivity.findActionBarsView(R.id.btnTrackerPrefill).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							
							// The positive button is labelled No and does nothing; the negative
							// one, labelled Yes, runs the prefill.
							new AlertDialog.Builder(TrackerFragment.this.getActivity())
								.setTitle(null)
								.setMessage("Would you like to prefill all fields with last tracked values?")
								.setPositiveButton("No", null)
								.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialogInterface,
											int i) {
										
										// Takes the most recent stored input and drops its photo
										// URLs before prefilling. Only measurements and daily
										// values are copied, and no photo from that day is loaded
										// into this editor.
										WorkoutInput inputToPrefill = WorkoutInputBO.getLatest();
										if(inputToPrefill != null) {
											inputToPrefill.setPhoto1(null);
											inputToPrefill.setPhoto2(null);
											inputToPrefill.setPhoto3(null);
											inputToPrefill.setPhoto4(null);
											prefillEdit(inputToPrefill, editView);
										}
										
									}
								})
							.create().show();
							
						}
					});
					
					// Each photo button passes its slot's request code, and addImage later maps
					// the code back to the matching image view and file field.
					editView.findViewById(R.id.btnFrontPhoto).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							openImageIntent(RESULT_CODE_IMAGE_FRONT);
						}
					});
					
					editView.findViewById(R.id.btnSidePhoto).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							openImageIntent(RESULT_CODE_IMAGE_SIDE);
						}
					});
					
					editView.findViewById(R.id.btnRearPhoto).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							openImageIntent(RESULT_CODE_IMAGE_REAR);
						}
					});
					
					editView.findViewById(R.id.btnNewsletterPhoto).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							openImageIntent(RESULT_CODE_IMAGE_NEWSLETTER);
						}
					});
					
					editView.findViewById(R.id.btnSaveImput).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							
							// The date comes from the page's own calendar rather than today, so
							// editing a past day saves under that day.
							SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
							mSendingInputDate = sdf.format(currCal.getTime());
							
							// A null id makes SendInputAsyncTask create an input with POST; an
							// existing id updates it with PUT.
							Integer inputId = null;
							if(input != null) {
								inputId = input.getWourkoutInputId();
							}
							
							// The dialog is kept in mProgressDialog. The task relabels it per
							// photo, and the refresh that follows a successful save dismisses it.
							mProgressDialog = ProgressDialogUtils.show(
									TrackerFragment.this.getActivity(),
									getActivity().getString(R.string.please_wait),
									"Saving input");
							new SendInputAsyncTask(inputId).execute();
							
						}
					});
					
				}
				
			};
			
		}
		
		/**
		 * Returns the listener that deletes the day's input. It sets up the page just as the edit
		 * listener does, including state EDIT. On a successful delete, SendDeleteAsyncTask's
		 * onPostExecute sees EDIT, rebuilds the pager and restores the page control.
		 */
		private View.OnClickListener onBtnDeleteClickListener(final int position, final View editView, final Calendar currCal) {
			
			return new View.OnClickListener() {
				
				public void onClick(View v) {
					
					mStates[position] = CurrentState.EDIT;
					
					mFrontImageFile = null;
					mSideImageFile = null;
					mRearImageFile = null;
					mNewsLetterImageFile = null;
					
					editView.findViewById(R.id.layoutWorkoutNoImput).setVisibility(View.GONE);
					editView.findViewById(R.id.layoutWorkoutDetail).setVisibility(View.GONE);
					editView.findViewById(R.id.layoutWorkoutNewEdit).setVisibility(View.VISIBLE);
					
					mLayoutPageControl.setVisibility(View.GONE);
					
					initSpinners(editView);
					
					WorkoutInput input = localImputs[mPagerDay.getCurrentItem()];
					if(input != null) {
						try {
							prefillEdit(input, editView);
						}
						catch(Exception ex) {
							ex.printStackTrace();
						}
					}
					
					// Prefill button in the action bar.
					mActivity.findActionBarsView(R.id.btnTrackerPrefill).setVisibility(View.VISIBLE);
					mActivity.findActionBarsView(R.id.btnTrackerPrefill).setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							
							new AlertDialog.Builder(TrackerFragment.this.getActivity())
								.setTitle(null)
								.setMessage("Would you like to prefill all fields with last tracked values?")
								.setPositiveButton("No", null)
								.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialogInterface,
											int i) {
										
										WorkoutInput inputToPrefill = WorkoutInputBO.getLatest();
										if(inputToPrefill != null) {
											inputToPrefill.setPhoto1(null);
											inputToPrefill.setPhoto2(null);
											inputToPrefill.setPhoto3(null);
											inputToPrefill.setPhoto4(null);
											prefillEdit(inputToPrefill, editView);
										}
										
									}
								})
							.create().show();
							
						}
					});
					
					// The date is recorded as for a save, though the delete request identifies the
					// input only by its id.
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					mSendingInputDate = sdf.format(currCal.getTime());
					
					Integer inputId = null;
					if(input != null) {
						inputId = input.getWourkoutInputId();
					}

					// The dialog stays open until DonwnloadInputsTask, started after a successful
					// delete, dismisses it.
					mProgressDialog = ProgressDialogUtils.show(
							TrackerFragment.this.getActivity(),
							getActivity().getString(R.string.please_wait),
							"Removing input");
					
					new SendDeleteAsyncTask(inputId).execute();
					
				}
				
			};
			
		}
		
		/**
		 * Gives the nine measurement spinners new ArrayAdapters over the shared value lists. The
		 * intensity, workout, cardio and fasted spinners are not set here and keep the entries
		 * their layout gives them.
		 */
		private void initSpinners(View view) {
			
			Spinner spinShoulders = (Spinner) view.findViewById(R.id.spinShoulders);
			Spinner spinArms = (Spinner) view.findViewById(R.id.spinArms);
			Spinner spinForearms = (Spinner) view.findViewById(R.id.spinForearms);
			Spinner spinChest = (Spinner) view.findViewById(R.id.spinChest);
			Spinner spinWaist = (Spinner) view.findViewById(R.id.spinWaist);
			Spinner spinLegs = (Spinner) view.findViewById(R.id.spinLegs);
			Spinner spinCalves = (Spinner) view.findViewById(R.id.spinCalves);
			Spinner spinHeight = (Spinner) view.findViewById(R.id.spinHeight);
			Spinner spinWeight = (Spinner) view.findViewById(R.id.spinWeight);
			
			spinShoulders.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mShoulders));
			
			spinArms.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mArms));
			
			spinForearms.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mForearms));
			
			spinChest.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mChest));
			
			spinWaist.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mWaist));
			
			spinLegs.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mLegs));
			
			spinCalves.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mCalves));
			
			spinHeight.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mHeight));
			
			spinWeight.setAdapter(new ArrayAdapter<String>(TrackerFragment.this.getActivity(),
					android.R.layout.simple_spinner_dropdown_item, mWeight));
			
		}

		/**
		 * Sets the editor controls from an input, using the inverse of the position-to-value
		 * mapping in SendInputAsyncTask.onPreExecute. Measurements parse their stored strings and
		 * throw NumberFormatException on bad text, which the edit listener catches. An empty
		 * string leaves that spinner at position 0, meaning no value.
		 */
		private void prefillEdit(WorkoutInput input, View view) {
			
			Spinner spinShoulders = (Spinner) view.findViewById(R.id.spinShoulders);
			Spinner spinArms = (Spinner) view.findViewById(R.id.spinArms);
			Spinner spinForearms = (Spinner) view.findViewById(R.id.spinForearms);
			Spinner spinChest = (Spinner) view.findViewById(R.id.spinChest);
			Spinner spinWaist = (Spinner) view.findViewById(R.id.spinWaist);
			Spinner spinLegs = (Spinner) view.findViewById(R.id.spinLegs);
			Spinner spinCalves = (Spinner) view.findViewById(R.id.spinCalves);
			Spinner spinHeight = (Spinner) view.findViewById(R.id.spinHeight);
			Spinner spinWeight = (Spinner) view.findViewById(R.id.spinWeight);
			
			Spinner spinIntensity = (Spinner) view.findViewById(R.id.spinIntensity);
			Spinner spinWorkout = (Spinner) view.findViewById(R.id.spinWorkout);
			Spinner spinCardio = (Spinner) view.findViewById(R.id.spinCardio);
			Spinner spinFasted = (Spinner) view.findViewById(R.id.spinFasted);
			
			EditText etxtProteins = (EditText) view.findViewById(R.id.etxtProteins);
			EditText etxtCalories = (EditText) view.findViewById(R.id.etxtCalories);
			
			ImageView imgFront = (ImageView) view.findViewById(R.id.imgFrontPhoto);
			ImageView imgSide = (ImageView) view.findViewById(R.id.imgSidePhoto);
			ImageView imgRear = (ImageView) view.findViewById(R.id.imgRearPhoto);
			ImageView imgNewsletter = (ImageView) view.findViewById(R.id.imgNewsletterPhoto);
			
			// Position is 1 plus the number of 0.25 steps above SHOULDERS_FROM, and the added 0.1
			// keeps the float division from truncating one step low. Example: (40.5 + 0.1 - 37) /
			// 0.25 = 14.4, cast to 14, plus 1 gives 15; sending maps 15 back to 37 + 0.25 * 14 =
			// 40.5.
			if(!input.getShoulders().isEmpty()) {
				float sizeIncrements = 0.25f;
				spinShoulders.setSelection(1 + (int)((Float.parseFloat(input.getShoulders()) + 0.1f - SHOULDERS_FROM) / sizeIncrements));
			}

			// Same mapping with each part's own lower bound: arms 10.25 gives 1 + (int)((10.25 +
			// 0.1 - 9) / 0.25) = 1 + 5 = 6.
			if(!input.getArms().isEmpty()) {
				float sizeIncrements = 0.25f;
				spinArms.setSelection(1 + (int)((Float.parseFloat(input.getArms()) + 0.1f - ARMS_FROM) / sizeIncrements));
			}
			
			if(!input.getForearms().isEmpty()) {
				float sizeIncrements = 0.25f;
				spinForearms.setSelection(1 + (int)((Float.parseFloat(input.getForearms()) + 0.1f - FOREARMS_HIPS_FROM) / sizeIncrements));
			}
			
			if(!input.getChest().isEmpty()) {
				float sizeIncrements = 0.25f;
				spinChest.setSelection(1 + (int)((Float.parseFloat(input.getChest()) + 0.1f - CHEST_FROM) / sizeIncrements));
			}
			
			if(!input.getWaist().isEmpty()) {
				float sizeIncrements = 0.25f;
				spinWaist.setSelection(1 + (int)((Float.parseFloat(input.getWaist()) + 0.1f - WAIST_FROM) / sizeIncrements));
			}
			
			if(!input.getLegs().isEmpty()) {
				float sizeIncrements = 0.25f;
				spinLegs.setSelection(1 + (int)((Float.parseFloat(input.getLegs()) + 0.1f - LEGS_FROM) / sizeIncrements));
			}
			
			if(!input.getCalves().isEmpty()) {
				float sizeIncrements = 0.25f;
				spinCalves.setSelection(1 + (int)((Float.parseFloat(input.getCalves()) + 0.1f - CALVES_FROM) / sizeIncrements));
			}
			
			// Height and weight step by one from their lower bound, after the no-value entry: 72
			// gives 72 - 48 + 1 = 25, and 180 gives 180 - 100 + 1 = 81. The cast drops any
			// fraction.
			if(!input.getHeight().isEmpty()) {
				spinHeight.setSelection((int)Float.parseFloat(input.getHeight()) - HEIGHT_FROM + 1);
			}
			
			if(!input.getWeight().isEmpty()) {
				spinWeight.setSelection((int)Float.parseFloat(input.getWeight()) - WEIGHT_FROM + 1);
			}
			
			// Intensity 1 to 3 maps straight to positions 1 to 3, with position 0 meaning none; 0
			// or below leaves the spinner unchanged.
			if(input.getIntensity() > 0) {
				spinIntensity.setSelection(input.getIntensity() - 1 + 1);
			}

			// Workout value 1 selects position 0, because sending adds one back.
			spinWorkout.setSelection(input.getWorkout() - 1);
			// Cardio is counted in steps of five minutes, so 25 gives position 5; -1 gives
			// position 0, as integer division rounds toward zero.
			spinCardio.setSelection(input.getCardio() / 5);
			// Fasted 1 selects position 0 and any other value position 1, the inverse of the send
			// mapping.
			spinFasted.setSelection(input.getFasted() == 1 ? 0 : 1);
			
			// -1 marks untracked protein or calories; the field is then left empty, and the send
			// task omits empty text.
			if(input.getProtein() != -1) {
				etxtProteins.setText(input.getProtein().toString());
			}
			
			if(input.getCalories() != -1) {
				etxtCalories.setText(input.getCalories().toString());
			}
			
			// Stored photo URLs are loaded into the editor's image views as on the detail page.
			// The photo file fields are not touched, so only newly picked photos get uploaded.
			if(input.getPhoto1() != null) {
				imgFront.setTag(input.getPhoto1());
				(new NetworkUtils.LoadImageTask(imgFront, (View) null)).execute();
			}
			
			if(input.getPhoto2() != null) {
				imgSide.setTag(input.getPhoto2());
				(new NetworkUtils.LoadImageTask(imgSide, (View) null)).execute();
			}
			
			if(input.getPhoto3() != null) {
				imgRear.setTag(input.getPhoto3());
				(new NetworkUtils.LoadImageTask(imgRear, (View) null)).execute();
			}
			
			if(input.getPhoto4() != null) {
				imgNewsletter.setTag(input.getPhoto4());
				(new NetworkUtils.LoadImageTask(imgNewsletter, (View) null)).execute();
			}
			
		}
		
		/**
		 * State of the page the pager currently shows; null if that page has not been instantiated
		 * yet.
		 */
		public CurrentState getState() {
			return mStates[mPagerDay.getCurrentItem()];
		}
		
	}
	
	/**
	 * Formats an inch string with its centimetre value in Locale.US, so 40.5 gives 40.50 in (102.9
	 * cm). Text that does not parse returns a dash after the stack trace is logged.
	 */
	private String getLenghtString(String inchesString) {
		String ret = "-";
		
		try {
			double inches = Double.parseDouble(inchesString);
			ret = String.format(Locale.US, "%.2f in (%.1f cm)", inches, inches * 2.54);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Same as getLenghtString for pounds, at 0.45359237 kg per lb: 180 gives 180.00 lb (81.6 kg).
	 */
	private String getWeightString(String lbsString) {
		String ret = "-";
		
		try {
			double lbs = Double.parseDouble(lbsString);
			ret = String.format(Locale.US, "%.2f lb (%.1f kg)", lbs, lbs * 0.45359237);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ret;
	}
	
    /**
     * Asks for a photo for one slot. With a camera present, a dialog offers the gallery or the
     * camera; without one, it goes straight to the gallery picker.
     */
    private void openImageIntent(final int requestCode) {
    	
        if(getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
        	new AlertDialogUtils.Builder(getActivity())
	    	.setTitle("Pick image source")
	    	.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
			        Intent intent = new Intent();
			        intent.setType("image/*");
			        intent.setAction(Intent.ACTION_GET_CONTENT);
			        // Gallery picks return with the plain slot code.
			        startActivityForResult(Intent.createChooser(intent,"Select Picture"), requestCode); 
					
				}
				
	    	})
	    	.setNegativeButton("Take photo", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to a file CameraBO chooses, and the code is raised by 100
					// so onActivityResult takes the file from CameraBO instead of the result
					// intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraBO.getOutputMediaFileUri(true));
		            startActivityForResult(intent, requestCode + 100);
					
				}
				
	    	})
	    	.show();
        }
        else {
        	Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        startActivityForResult(Intent.createChooser(intent,"Select Picture"), requestCode);
        }
    	
    }
 
	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		try {
			// Codes above 100 are camera results: 103 becomes slot 3, the rear photo. Only
			// RESULT_OK is used, and the file is read from the CameraBO location, not from data.
			if(requestCode > 100) {
				
		        if(resultCode == Activity.RESULT_OK) {
		        	Uri uri = CameraBO.getOutputMediaFileUri(false);
		        	addImage(requestCode - 100, uri, uri.getPath());
		        }
		        
			}
			else {
				// A gallery result is used whenever data is present; its content Uri is resolved
				// to a file path, and that file is the one uploaded.
				if(data != null) {
					String imageFilePath = ImageFilePath.getPath(mActivity, data.getData());
						
					Uri uri = Uri.fromFile(new File(imageFilePath));
					addImage(requestCode, uri, imageFilePath);
				}
			}
		} catch (Exception e) {
			// Any failure to resolve or load the image ends in a short dialog rather than
			// propagating out of onActivityResult.
			new AlertDialogUtils.Builder(getActivity())
			.setTitle("Sorry")
			.setMessage("Unable to open this image.")
			.setPositiveButton(R.string.ok, null)
			.create().show();
		}
	}

	/**
	 * Stores the picked file in the field for its slot and shows a preview produced by
	 * Utils.resizeImage with 300. The editor page is found by the current pager position, so it is
	 * the page shown when the result arrives. An unknown code changes nothing.
	 */
	private void addImage(final int imageCode, Uri uri, String imageFilePath) {
		
		View view = mPagerDay.findViewWithTag(mPagerDay.getCurrentItem());
		
		ImageView img = null;
		
		switch (imageCode) {
			case RESULT_CODE_IMAGE_FRONT:
				img = (ImageView) view.findViewById(R.id.imgFrontPhoto);
				mFrontImageFile = new File(imageFilePath);
				break;
			
			case RESULT_CODE_IMAGE_SIDE:
				img = (ImageView) view.findViewById(R.id.imgSidePhoto);
				mSideImageFile = new File(imageFilePath);
				break;
			
			case RESULT_CODE_IMAGE_REAR:
				img = (ImageView) view.findViewById(R.id.imgRearPhoto);
				mRearImageFile = new File(imageFilePath);
				break;
				
			case RESULT_CODE_IMAGE_NEWSLETTER:
				img = (ImageView) view.findViewById(R.id.imgNewsletterPhoto);
				mNewsLetterImageFile = new File(imageFilePath);
				break;

			default:
				break;
				
		}
		
		if(img != null) {
			img.setImageBitmap(Utils.resizeImage(new File(imageFilePath), 300));
		}
		
	}

	/**
	 * Shared by the pager and the indicator; it keeps mCurrentDay in step with the shown page and
	 * switches the activity's sliding-menu touch mode.
	 */
	ViewPager.OnPageChangeListener DayPageChangedListener = new ViewPager.OnPageChangeListener() {
		
		public void onPageScrollStateChanged(int state) {}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		public void onPageSelected(int position) {
			mCurrentDay = position;
            // The sliding menu opens by a full-screen swipe only on the first day
            switch (position) {
                case 0:
                    mActivity.getMenu().setTouchModeAbove(1);
                    break;
                default:
                    mActivity.getMenu().setTouchModeAbove(0);
                    break;
            }
		}
		
	};
	
	/**
	 * Fetches every input of the user from the server, replaces the local store with them and
	 * rebuilds the day pager for the week shown on the wheel. Its onPostExecute also ends the save
	 * and delete flows by dismissing their progress dialog.
	 */
	public class DonwnloadInputsTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if (!NetworkUtils.isOnline(TrackerFragment.this.getActivity())) {
				new AlertDialogUtils.Builder(getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_)
					.setPositiveButton(R.string.ok, null)
					.create().show();
				
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				
				// Cancelling before execution means neither doInBackground nor onPostExecute runs,
				// so the progress dialog is dismissed here, and an empty tracker keeps its wait
				// layout.
				cancel(true);
			} 
		}
		
		@SuppressLint("DefaultLocale")
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;
			
			try {
				String url = HttpRequest.encode(String.format("https://api.fitness-tracker.example/api/v2/users/%d/input?key=YOUR_API_KEY", TrackerFragment.this.mUser.getUserId()));
				// GETs the user's inputs with a 10-second connect timeout; the body is parsed by
				// JsonBO.
				HttpRequest request =  HttpRequest.get(url).connectTimeout(10000);
				String response = request.body();
				
				// mInputs is written on the worker thread, and WorkoutInputBO.replaceAll replaces
				// the store's inputs with the parsed list. Any exception from the request, the
				// parsing or the store leaves the result false.
				mInputs = JsonBO.getWorkoutInputsObj(response);
				WorkoutInputBO.replaceAll(mInputs);
				
				ret = true;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return ret;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			// On success, the pager is rebuilt from the refreshed store. The EDIT check happens
			// before setAdapter, while the old adapter is still installed.
			if (success) {
				try {
					getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
					getView().findViewById(R.id.layoutTrackerContent).setVisibility(View.VISIBLE);
					
					// The pager returns to today's weekday, not the page shown before, and that
					// page reopens its editor if the old adapter was editing.
					mCurrentDay = getCurrentDayInWeek();
					mCurrentDayBeforeSettingAsyncAdapter = mCurrentDay;
					
					if(mPagerDay.getAdapter() != null && 
							((DayAdapter) mPagerDay.getAdapter()).getState() == CurrentState.EDIT) {
						
						mShouldDisplayEditLayoutAfterAsyncDownload = true;
					}
					
					int week = mWheelWeek.getCurrentItem();
					mPagerDay.setAdapter(new DayAdapter(getStartDate(week), getEndDate(week), week));
					mPagerDay.setCurrentItem(mCurrentDayBeforeSettingAsyncAdapter);
					
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			else {
				Toast.makeText(getActivity(), "Failure!", Toast.LENGTH_SHORT).show();
			}
	
			// Dismissed on both outcomes; this is where the save and delete progress dialog ends
			// after a successful request.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
		}
		
	}

	/**
	 * Today's position in a Monday-first week, 0 to 6. DAY_OF_WEEK runs from Sunday = 1 to
	 * Saturday = 7, so Wednesday gives 4 - 2 = 2, and Sunday gives 1 - 2 = -1, wrapped to 6.
	 */
	private int getCurrentDayInWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		int dayPosition = cal.get(Calendar.DAY_OF_WEEK) - cal.MONDAY;
		while(dayPosition < 0) {
			dayPosition += 7;
		}
		
		return dayPosition;
	}
	
    /**
     * When the current page is being edited, it rebuilds the pager to drop unsaved edits, stays on
     * the same day, restores the page control, hides the prefill action and returns false.
     * Otherwise it returns true and changes nothing.
     */
    @Override
    public boolean onBackPressed() {
    	boolean ret = true;
    	
        if(((DayAdapter) mPagerDay.getAdapter()).getState() == CurrentState.EDIT) {
        	int lastPos = mPagerDay.getCurrentItem();
        	int week = mWheelWeek.getCurrentItem();
			// A new adapter re-inflates every page from the store, which is how the editor closes.
			// lastPos is read first because setAdapter resets the position.
			mPagerDay.setAdapter(new DayAdapter(getStartDate(week), getEndDate(week), week));
			mPagerDay.setCurrentItem(lastPos);
			
			mLayoutPageControl.setVisibility(View.VISIBLE);
        	ret = false;
        	
        	// Prefill button in the action bar.
			mActivity.findActionBarsView(R.id.btnTrackerPrefill).setVisibility(View.GONE);
        }
        
        return ret;
    }
	
    /**
     * Saves the day being edited. onPreExecute reads the editor into fields on the UI thread,
     * doInBackground posts or puts the form and then uploads any picked photos, and onPostExecute
     * closes the editor and starts a download that refreshes the pager and dismisses the dialog.
     */
    private class SendInputAsyncTask extends AsyncTask<Void, String, Boolean> {
    	
    	/**
    	 * Null for a new input. After a successful create, it takes the id from the response so
    	 * the photos attach to that input.
    	 */
    	private Integer mInputId = null;
    	
    	/**
    	 * Values read from the editor; -1 marks a field left at position 0, which the request then
    	 * omits.
    	 */
    	private float mShoulders;
    	private float mArms;
    	private float mForearms;
    	private float mChest;
    	private float mWaist;
    	private float mLegs;
    	private float mCalves;
    	private int mHeight;
    	private int mWeight;
    	private int mIntensity;
    	private String mProteins;
    	private String mCalories;
    	private int mWorkout;
    	private int mCardio;
    	private int mFasted;

    	public SendInputAsyncTask(Integer inputId) {
    		mInputId = inputId;
    	}
    	
    	@Override
		protected void onPreExecute() {
			if (!NetworkUtils.isOnline(TrackerFragment.this.getActivity())) {
				new AlertDialogUtils.Builder(TrackerFragment.this.getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_)
					.setPositiveButton(R.string.ok, null)
					.create().show();
				
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				
				cancel(true);
			} 
    		else {
    			
				// The editor page is found through the position tag set in instantiateItem.
				View view = mPagerDay.findViewWithTag(mPagerDay.getCurrentItem());
				
				Spinner spinShoulders = (Spinner) view.findViewById(R.id.spinShoulders);
				Spinner spinArms = (Spinner) view.findViewById(R.id.spinArms);
				Spinner spinForearms = (Spinner) view.findViewById(R.id.spinForearms);
				Spinner spinChest = (Spinner) view.findViewById(R.id.spinChest);
				Spinner spinWaist = (Spinner) view.findViewById(R.id.spinWaist);
				Spinner spinLegs = (Spinner) view.findViewById(R.id.spinLegs);
				Spinner spinCalves = (Spinner) view.findViewById(R.id.spinCalves);
				Spinner spinHeight = (Spinner) view.findViewById(R.id.spinHeight);
				Spinner spinWeight = (Spinner) view.findViewById(R.id.spinWeight);
				
				Spinner spinIntensity = (Spinner) view.findViewById(R.id.spinIntensity);
				Spinner spinWorkout = (Spinner) view.findViewById(R.id.spinWorkout);
				Spinner spinCardio = (Spinner) view.findViewById(R.id.spinCardio);
				Spinner spinFasted = (Spinner) view.findViewById(R.id.spinFasted);
				
				EditText etxtProteins = (EditText) view.findViewById(R.id.etxtProteins);
				EditText etxtCalories = (EditText) view.findViewById(R.id.etxtCalories);

				// A position p above 0 maps to FROM + 0.25 * (p - 1): shoulders at 15 gives 37 +
				// 3.5 = 40.5. Position 0 gives -1.
				mShoulders = spinShoulders.getSelectedItemPosition() == 0 ? -1 : SHOULDERS_FROM + 0.25f * (spinShoulders.getSelectedItemPosition() - 1);
				mArms = spinArms.getSelectedItemPosition() == 0 ? -1 : ARMS_FROM + 0.25f * (spinArms.getSelectedItemPosition() - 1);
				mForearms = spinForearms.getSelectedItemPosition() == 0 ? -1 : FOREARMS_HIPS_FROM + 0.25f * (spinForearms.getSelectedItemPosition() - 1);
				mChest = spinChest.getSelectedItemPosition() == 0 ? -1 : CHEST_FROM + 0.25f * (spinChest.getSelectedItemPosition() - 1);
				mWaist = spinWaist.getSelectedItemPosition() == 0 ? -1 : WAIST_FROM + 0.25f * (spinWaist.getSelectedItemPosition() - 1);
				mLegs = spinLegs.getSelectedItemPosition() == 0 ? -1 : LEGS_FROM + 0.25f * (spinLegs.getSelectedItemPosition() - 1);
				mCalves = spinCalves.getSelectedItemPosition() == 0 ? -1 : CALVES_FROM + 0.25f * (spinCalves.getSelectedItemPosition() - 1);
				// Height and weight step by one: height position 25 gives 72, and weight position
				// 81 gives 180.
				mHeight = spinHeight.getSelectedItemPosition() == 0 ? -1 : HEIGHT_FROM + spinHeight.getSelectedItemPosition() - 1;
				mWeight = spinWeight.getSelectedItemPosition() == 0 ? -1 : WEIGHT_FROM + spinWeight.getSelectedItemPosition() - 1;
				// Intensity equals its spinner position, 1 to 3, or -1 at position 0.
				mIntensity = spinIntensity.getSelectedItemPosition() == 0 ? -1 : spinIntensity.getSelectedItemPosition() + 1 - 1;
				// Workout, cardio and fasted always carry a value. Workout is position + 1, cardio
				// is minutes in steps of five (position 6 gives 30), and fasted is 1 for the first
				// entry and 0 otherwise.
				mWorkout = spinWorkout.getSelectedItemPosition() + 1;
				mCardio = spinCardio.getSelectedItemPosition() * 5;
				mFasted = spinFasted.getSelectedItemPosition() == 0 ? 1 : 0;
				// Protein and calories are sent as the raw typed text, only when it is not empty.
				mProteins = etxtProteins.getText().toString();
				mCalories = etxtCalories.getText().toString();
			}
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = true;
			
			try {

				HttpRequest request = null;
				
				// Create or update the input
				Map<String, String>data = new HashMap<String, String>();
				data.put("date", mSendingInputDate);

				// A measurement goes into the form only when one was chosen, so -1 values and
				// empty text are left out, while workout, cardio and fasted are always sent.
				if(mShoulders != -1) { data.put("shoulders", Float.toString(mShoulders)); }
				if(mArms != -1) { data.put("arms", Float.toString(mArms)); }
				if(mForearms != -1) { data.put("forearms", Float.toString(mForearms)); }
				if(mChest != -1) { data.put("chest", Float.toString(mChest)); }
				if(mWaist != -1) { data.put("waist", Float.toString(mWaist)); }
				if(mLegs != -1) { data.put("legs", Float.toString(mLegs)); }
				if(mCalves != -1) { data.put("calves", Float.toString(mCalves)); }
				if(mHeight != -1) { data.put("height", Integer.toString(mHeight)); }
				if(mWeight != -1) { data.put("weight", Integer.toString(mWeight)); }
				if(mIntensity != -1) { data.put("intensity", Integer.toString(mIntensity)); }
				if(!mProteins.isEmpty()) { data.put("protein", mProteins); }
				if(!mCalories.isEmpty()) { data.put("calories", mCalories); }
				
				data.put("workout", Integer.toString(mWorkout));
				data.put("cardio", Integer.toString(mCardio));
				data.put("fasted", Integer.toString(mFasted));

				// Without an id, the input is created with POST on the inputs collection; with an
				// id, that input is updated with PUT. Both send the same form.
				if(mInputId == null) {
					request = HttpRequest.post(HttpRequest.encode(String.format("https://api.fitness-tracker.example/api/v2/users/%d/input?key=YOUR_API_KEY", mUser.getUserId())))
							.connectTimeout(10000)
							.form(data);
				}
				else {
					request = HttpRequest.put(HttpRequest.encode(String.format("https://api.fitness-tracker.example/api/v2/users/%d/input/%d?key=YOUR_API_KEY", mUser.getUserId(), mInputId)))
							.connectTimeout(10000)
							.form(data);
				}
				
				String response = request.body();
				
				// Photos are uploaded only when the save response reports success. A response
				// without success skips them, and the task still returns true, since only an
				// exception makes it false.
				if(JsonBO.isResultOk(response)) {
					
					if(mInputId == null) { 
						// A create reads the new id from the response; an id of -1 skips the photo
						// uploads.
						mInputId = JsonBO.getInputId(response);
					}
					
					if(mInputId != -1) {
						String url = HttpRequest.encode(String.format("https://api.fitness-tracker.example/api/v2/users/%d/input/%d/photo?key=YOUR_API_KEY", mUser.getUserId(), mInputId));
						
						// Each photo is uploaded in its own try, so one failed upload neither
						// stops the others nor fails the save. The file is Base64-encoded by
						// Utils.imageToBase64String with 100 and posted with its photo_type: 1
						// front, 2 side, 3 rear and 5 for the newsletter slot.
						if(mFrontImageFile != null && mFrontImageFile.exists()) {
							try {
								// Relabels the progress dialog through onProgressUpdate on the UI
								// thread.
								publishProgress("Saving front photo");
								String encodedImage = Utils.imageToBase64String(mFrontImageFile, 100);
								
								data = new HashMap<String, String>();
								data.put("photo_type", "1");
								data.put("photo", encodedImage);
								response = HttpRequest.post(url)
											.connectTimeout(10000)
											.form(data)
											.body();
								
								if(JsonBO.isResultOk(response)) {
									String link = JsonBO.getLink(response);
									String fileName = FileNameCleaner.cleanFileName(new java.net.URL(link).getFile());
									
									try {
										// Uses the external files directory and falls back to the
										// internal one when external storage is unavailable.
										File cacheDir = TrackerFragment.this.getActivity().getExternalFilesDir(null);
										if(cacheDir == null) {
											cacheDir = TrackerFragment.this.getActivity().getFilesDir();
										}
										
										// After a successful upload, the copy NetworkUtils.LoadImageTask
										// cached for the link (saved_images, the link's cleaned path
										// and query) is deleted, so the new image is fetched again
										// instead of a stale copy being shown.
										if(cacheDir != null) {
										    File file = new File(cacheDir.toString() + "/saved_images/" + fileName);
										    if(file.exists()) {
										    	file.delete();
										    }
										}
									}
									catch(Exception ex) {
										ex.printStackTrace();
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// Same steps as the front photo, with photo_type 2.
						if(mSideImageFile != null && mSideImageFile.exists()) {
							try {
								publishProgress("Saving side photo");
								String encodedImage = Utils.imageToBase64String(mSideImageFile, 100);
								
								data = new HashMap<String, String>();
								data.put("photo_type", "2");
								data.put("photo", encodedImage);
								response = HttpRequest.post(url)
											.connectTimeout(10000)
											.form(data)
											.body();
								
								if(JsonBO.isResultOk(response)) {
									String link = JsonBO.getLink(response);
									String fileName = FileNameCleaner.cleanFileName(new java.net.URL(link).getFile());
									
									try {
										File cacheDir = TrackerFragment.this.getActivity().getExternalFilesDir(null);
										if(cacheDir == null) {
											cacheDir = TrackerFragment.this.getActivity().getFilesDir();
										}
										
										if(cacheDir != null) {
										    File file = new File(cacheDir.toString() + "/saved_images/" + fileName);
										    if(file.exists()) {
										    	file.delete();
										    }
										}
									}
									catch(Exception ex) {
										ex.printStackTrace();
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if(mRearImageFile != null && mRearImageFile.exists()) {
							try {
								publishProgress("Saving rear photo");
								String encodedImage = Utils.imageToBase64String(mRearImageFile, 100);
								
								data = new HashMap<String, String>();
								data.put("photo_type", "3");
								data.put("photo", encodedImage);
								response = HttpRequest.post(url)
										.connectTimeout(10000)
										.form(data)
										.body();
								
								if(JsonBO.isResultOk(response)) {
									String link = JsonBO.getLink(response);
									String fileName = FileNameCleaner.cleanFileName(new java.net.URL(link).getFile());
									
									try {
										File cacheDir = TrackerFragment.this.getActivity().getExternalFilesDir(null);
										if(cacheDir == null) {
											cacheDir = TrackerFragment.this.getActivity().getFilesDir();
										}
										
										if(cacheDir != null) {
										    File file = new File(cacheDir.toString() + "/saved_images/" + fileName);
										    if(file.exists()) {
										    	file.delete();
										    }
										}
									}
									catch(Exception ex) {
										ex.printStackTrace();
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if(mNewsLetterImageFile != null && mNewsLetterImageFile.exists()) {
							try {
								publishProgress("Saving newsletter photo");
								String encodedImage = Utils.imageToBase64String(mNewsLetterImageFile, 100);
								
								data = new HashMap<String, String>();
								data.put("photo_type", "5");
								data.put("photo", encodedImage);
								response = HttpRequest.post(url)
											.connectTimeout(10000)
											.form(data)
											.body();
								
								if(JsonBO.isResultOk(response)) {
									String link = JsonBO.getLink(response);
									String fileName = FileNameCleaner.cleanFileName(new java.net.URL(link).getFile());
									
									try {
										File cacheDir = TrackerFragment.this.getActivity().getExternalFilesDir(null);
										if(cacheDir == null) {
											cacheDir = TrackerFragment.this.getActivity().getFilesDir();
										}
										
										if(cacheDir != null) {
										    File file = new File(cacheDir.toString() + "/saved_images/" + fileName);
										    if(file.exists()) {
										    	file.delete();
										    }
										}
									}
									catch(Exception ex) {
										ex.printStackTrace();
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				
			}
			catch (Exception ex) {
				// A failure of the save request or of reading its response marks the save failed;
				// photo errors are caught inside and do not reach here.
				ret = false;
				Log.e("Event create", ex.getMessage());
			}
			
			return ret;
			
		}
		
        @Override
        protected void onProgressUpdate(String... values) {
            // The message comes from publishProgress in doInBackground, one per photo upload.
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(values[0]);
            }
        }
		
        @Override
        protected void onPostExecute(Boolean result) {
        	
        	if(result) {
        		
        		// If the page is still in EDIT, the pager is rebuilt on the same day, which closes
        		// the editor, and the page control and prefill button return to their normal
        		// state.
        		if(((DayAdapter) mPagerDay.getAdapter()).getState() == CurrentState.EDIT) {
                	int lastPos = mPagerDay.getCurrentItem();
                	int week = mWheelWeek.getCurrentItem();
        			mPagerDay.setAdapter(new DayAdapter(getStartDate(week), getEndDate(week), week));
        			mPagerDay.setCurrentItem(lastPos);
        			
        			mLayoutPageControl.setVisibility(View.VISIBLE);
                	
                	// Prefill button in the action bar.
        			mActivity.findActionBarsView(R.id.btnTrackerPrefill).setVisibility(View.GONE);
        		}
        		
        		// The refresh brings back the server data, including new photo links, and its
        		// onPostExecute dismisses the dialog still showing here.
        		new DonwnloadInputsTask().execute();
        		
        	}
        	else {
        		Toast.makeText(getActivity(), "Failure!", Toast.LENGTH_SHORT).show();
        		// On failure, the editor is left open with its values, and the dialog is closed
        		// here.
        		mProgressDialog.dismiss();
        	}
        }
    	
    }

    /**
     * Deletes the day's input on the server with DELETE on its id. On success, it closes the
     * editor and starts a refresh that reloads the local store and dismisses the progress dialog.
     */
    private class SendDeleteAsyncTask extends AsyncTask<Void, String, Boolean> {
    	
    	private Integer mInputId = null;
    	
    	public SendDeleteAsyncTask(Integer inputId) {
    		mInputId = inputId;
    	}
    	
    	@Override
		protected void onPreExecute() {
			if (!NetworkUtils.isOnline(TrackerFragment.this.getActivity())) {
				new AlertDialogUtils.Builder(TrackerFragment.this.getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_)
					.setPositiveButton(R.string.ok, null)
					.create().show();
				
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				
				cancel(true);
			} 
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = true;
			
			try {
				
				HttpRequest request = null;
				
				if(mInputId != null) {
					String url = HttpRequest.encode(String.format("https://api.fitness-tracker.example/api/v2/users/%d/input/%d?key=YOUR_API_KEY", mUser.getUserId(), mInputId));
					request = HttpRequest.delete(url).connectTimeout(10000);
				}
				
				String response = request.body();
				
				Log.d("adonis", "response = " + response);
				
				if(JsonBO.isResultOk(response)) {
					
					if(mInputId == null) {
						mInputId = JsonBO.getInputId(response);
					}
					
				}
				
			}
			catch (Exception ex) {
				// Any exception from the request or the response makes the result false.
				ret = false;
				Log.e("Event create", ex.getMessage());
			}
			
			return ret;
			
		}
		
        @Override
        protected void onProgressUpdate(String... values) {
            if (mProgressDialog != null) {
                mProgressDialog.setMessage(values[0]);
            }
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
        	
        	if(result) {
        		
        		// Same close-and-refresh path as a successful save; the delete listener put the
        		// page in EDIT so that this branch applies.
        		if(((DayAdapter) mPagerDay.getAdapter()).getState() == CurrentState.EDIT) {
                	int lastPos = mPagerDay.getCurrentItem();
                	int week = mWheelWeek.getCurrentItem();
        			mPagerDay.setAdapter(new DayAdapter(getStartDate(week), getEndDate(week), week));
        			mPagerDay.setCurrentItem(lastPos);
        			
        			mLayoutPageControl.setVisibility(View.VISIBLE);
                	
                	// Prefill button in the action bar.
        			mActivity.findActionBarsView(R.id.btnTrackerPrefill).setVisibility(View.GONE);
        		}
        		
        		new DonwnloadInputsTask().execute();
        		
        	}
        }
    	
    }

}
