/*
 * Shows the home dashboard: a grid of tiles, most of which forward to the matching sliding-menu
 * buttons, plus two badges counting new community replies and new messages. onCreateView caches
 * the activity and user, looks up tile and menu buttons, and wires the tiles. It then starts two
 * background tasks; each compares a locally stored count with a freshly fetched one and shows the
 * difference, capped at 10, on its badge. Pressing back from here closes the app.
 */
package com.ixsanix.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixsanix.BO.ForumSectionBO;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.BO.PostMessageBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.db.PostMessage;
import com.ixsanix.db.User;
import com.ixsanix.db.dbflow.ForumSection;
import com.ixsanix.listeners.MainActivityListener;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cz.posvic.component.NotificationBubble;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends Fragment implements OnClickListener, OnBackPressedFragmentListener {
    public static final String TAG = "DashboardFragment";

	private MainActivityListener mActivity = null;
	private User mUser = null;
	
	private Button mBtnDashCommunity = null;
	private NotificationBubble mTxtNotificationCommunity = null;
	private Button mBtnDashPodcasts = null;
	private NotificationBubble mTxtNotificationPodcasts = null;
	private Button mBtnDashMessages = null;
	private NotificationBubble mTxtNotificationMessages = null;
	private Button mBtnDashNutrition = null;
	private Button mBtnDashWorkouts = null;
	private Button mBtnDashVideos = null;
	private Button mBtnDashHowToStart = null;
	private Button mBtnDashFaq = null;
	private Button mBtnDashTracker = null;
	
	private Button mBtnMenuCommunity = null;
	private Button mBtnMenuPodcasts = null;
	private Button mBtnMenuMessages = null;
	private Button mBtnMenuNutrition = null;
	private Button mBtnMenuWorkouts = null;
	private Button mBtnMenuVideos = null;
	private Button mBtnMenuHowToStart = null;
	private Button mBtnMenuFaq = null;
	private Button mBtnMenuTracker = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
		
		// Must be assigned before findViews, which reads the sliding menu from the activity.
		mActivity = (MainActivityListener) getActivity();
		mUser = GlobalData.getUser();
		
		mActivity.setTitle("Dashboard");
		
		findViews(rootView);
		initViews();
		
		// Started after findViews because their onPostExecute writes to the badge views found
		// there; each task updates only its own badge.
		new UpdateCommunityCountTask().execute();
		new UpdateMessagesCountTask().execute();

		return rootView;
	}

	private void findViews(View rootView) {
		mBtnDashCommunity= (Button) rootView.findViewById(R.id.btnDashCommunity);
		mTxtNotificationCommunity = (NotificationBubble) rootView.findViewById(R.id.txtNotificationCommunity);
		mBtnDashPodcasts = (Button) rootView.findViewById(R.id.btnDashPodcasts);
		mTxtNotificationPodcasts = (NotificationBubble) rootView.findViewById(R.id.txtNotificationPodcasts);
		mBtnDashMessages = (Button) rootView.findViewById(R.id.btnDashMessages);
		mTxtNotificationMessages = (NotificationBubble) rootView.findViewById(R.id.txtNotificationMessages);
		mBtnDashNutrition = (Button) rootView.findViewById(R.id.btnDashNutrition);
		mBtnDashWorkouts = (Button) rootView.findViewById(R.id.btnDashWorkouts);
		mBtnDashVideos = (Button) rootView.findViewById(R.id.btnDashVideos);
		mBtnDashHowToStart = (Button) rootView.findViewById(R.id.btnDashHowToStart);
		mBtnDashFaq = (Button) rootView.findViewById(R.id.btnDashFaq);
		mBtnDashTracker = (Button) rootView.findViewById(R.id.btnDashTracker);

		// Menu buttons are looked up in the activity's sliding menu, not in this layout, so tiles
		// can reuse the menu's navigation by clicking them.
		SlidingMenu menu = mActivity.getMenu();
		mBtnMenuCommunity = (Button) menu.findViewById(R.id.btnCommunityForum);
		mBtnMenuPodcasts = (Button) menu.findViewById(R.id.btnMyProducts);
		mBtnMenuMessages = (Button) menu.findViewById(R.id.btnMessages);
		mBtnMenuNutrition = (Button) menu.findViewById(R.id.btnNutritionCalculator);
		mBtnMenuWorkouts = (Button) menu.findViewById(R.id.btnMyProducts);
		mBtnMenuVideos = (Button) menu.findViewById(R.id.btnHowToVideos);
		mBtnMenuHowToStart = (Button) menu.findViewById(R.id.btnHowToStart);
		mBtnMenuFaq = (Button) menu.findViewById(R.id.btnFaq);
		mBtnMenuTracker = (Button) menu.findViewById(R.id.btnTracker);
		
	}
	
	private void initViews() {
		mBtnDashCommunity.setOnClickListener(this);
		mBtnDashPodcasts.setOnClickListener(this);
		mBtnDashMessages.setOnClickListener(this);
		mBtnDashNutrition.setOnClickListener(this);
		mBtnDashWorkouts.setOnClickListener(this);
		mBtnDashVideos.setOnClickListener(this);
		mBtnDashHowToStart.setOnClickListener(this);
		mBtnDashFaq.setOnClickListener(this);
		mBtnDashTracker.setOnClickListener(this);
		
		// The podcasts tile is relabelled in code, replacing whatever text the layout gives it.
		mBtnDashPodcasts.setText("AGR System");
	}
	

	@Override
	public void onClick(View v) {
		// Most tiles simulate a click on the matching menu button, so navigation and menu
		// selection follow the menu's own handler.
		if (v == mBtnDashCommunity) {
			mBtnMenuCommunity.performClick();
		} 
		else if (v == mBtnDashPodcasts) {
			// This tile and the workouts tile replace the fragment directly, so the menu highlight
			// is moved by hand from Dashboard to My Products.
			mActivity.replaceFragment(new ProductsGridFragment(), "My Products grid");
			mActivity.getMenu().findViewById(R.id.btnMyProducts).setSelected(true);
			mActivity.getMenu().findViewById(R.id.btnDashboard).setSelected(false);
		} 
		else if (v == mBtnDashMessages) {
			mBtnMenuMessages.performClick();
		} 
		else if (v == mBtnDashNutrition) {
			mBtnMenuNutrition.performClick();
		} 
		else if (v == mBtnDashWorkouts) {
			mActivity.replaceFragment(new ImmersionFragment(), "Immersion");
			mActivity.getMenu().findViewById(R.id.btnMyProducts).setSelected(true);
			mActivity.getMenu().findViewById(R.id.btnDashboard).setSelected(false);
		} 
		else if (v == mBtnDashVideos) {
			mBtnMenuVideos.performClick();
		} 
		else if (v == mBtnDashHowToStart) {
			mBtnMenuHowToStart.performClick();
		} 
		else if (v == mBtnDashFaq) {
			mBtnMenuFaq.performClick();
		} 
		else if (v == mBtnDashTracker) {
			mBtnMenuTracker.performClick();
		}
		
	}
	
	@Override
	public boolean onBackPressed() {
		// Finishes the activity and then ends the whole process with System.exit(0), so nothing
		// after this screen survives a back press.
		getActivity().finish();
		System.exit(0);
		
		return true;
	}
	
	public class UpdateCommunityCountTask extends AsyncTask<Void, Void, Boolean> {
		private int mPreUpdateCount = 0;
		private int mPostUpdateCount = 0;
		
		@Override
		protected void onPreExecute() {
			// Offline, or with no sections stored locally, the task cancels before fetching, so
			// the community badge is left as the layout sets it.
			if (!NetworkUtils.isOnline(getActivity())) {
				cancel(true);
				
			} else {
				List<ForumSection> sectionHeaders = 
						ForumSectionBO.getAllSectionHeaders();

				if (sectionHeaders != null && !sectionHeaders.isEmpty()) {
					// The baseline is the sum of reply counts over every child section of every
					// stored header, read on the UI thread before the fetch.
					for (ForumSection sectionHeader : sectionHeaders) {
						for (ForumSection section : sectionHeader.getChilds()) {
							mPreUpdateCount += section.getReplyCount();
						}
					}
				} else {
					cancel(true);
				}
			}
		}

		@Override
		protected @SuppressLint("DefaultLocale") Boolean doInBackground(Void... params) {
			Boolean ret = false;

			try {
				String url = String.format(
				          "http://api.community.example/users/%d/categories?_key=YOUR_COMMUNITY_API_KEY", mUser.getUserId());
				
				url = HttpRequest.encode(url);

				HttpRequest request = HttpRequest.get(url).connectTimeout(10000);
				String response = request.body();

				ArrayList<ForumSection> sectionHeaders = JsonBO.getForumSectionsObj(response);
				// Sums the fetched tree the same way, so both totals count the same things; for
				// example, 30 stored replies against 37 fetched gives a difference of 7.
				for (ForumSection sectionHeader : sectionHeaders) {
					for (ForumSection section : sectionHeader.getChilds()) {
						mPostUpdateCount += section.getReplyCount();
					}
				}
				
				// Set only after fetch, parse and sum all succeed; any exception returns false and
				// the badge is not touched.
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				try {
					int diff = mPostUpdateCount - mPreUpdateCount;
					// Differences above 10 are clamped, so 25 shows as 10. Zero or a negative
					// difference, such as 28 fetched against 30 stored, hides the bubble.
					diff = diff > 10 ? 10 : diff;
					
					mTxtNotificationCommunity.setVisibility(diff > 0 ? View.VISIBLE : View.GONE);
					mTxtNotificationCommunity.setText(Integer.toString(diff));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public class UpdateMessagesCountTask extends AsyncTask<Void, Void, Boolean> {
		private int mPreUpdateCount = 0;
		private int mPostUpdateCount = 0;
		
		@Override
		protected void onPreExecute() {
			if (!NetworkUtils.isOnline(getActivity())) {
				cancel(true);
				
			} else {
				// The baseline is the number of messages stored locally before this run's fetch.
				mPreUpdateCount = (int) PostMessageBO.getCount();
			}
		}

		@Override
		protected @SuppressLint("DefaultLocale") Boolean doInBackground(Void... params) {
			Boolean ret = false;

			try {
				// Fetches only the first page, at offset 0 with a limit of 20.
				String url = String.format(
				          "http://api.community.example/users/%d/message?_key=YOUR_COMMUNITY_API_KEY&offset=%d&limit=%d", 
				          mUser.getUserId(), 0, 20);
				
				url = HttpRequest.encode(url);

				HttpRequest request = HttpRequest.get(url).connectTimeout(10000);
				String response = request.body();

				ArrayList<PostMessage> messages =  JsonBO.getMessagesObj(response);

				// The fetched page is saved and then counted again, so the badge shows how much
				// the local store grew; 15 stored before and 18 after gives 3.
				PostMessageBO.insertOrReplaceInTx(messages);
				mPostUpdateCount = (int) PostMessageBO.getCount();

				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				try {
					int diff = mPostUpdateCount - mPreUpdateCount;
					// Same rule as the community badge: growth above 10 shows as 10, and no growth
					// hides the bubble.
					diff = diff > 10 ? 10 : diff;
					
					mTxtNotificationMessages.setVisibility(diff > 0 ? View.VISIBLE : View.GONE);
					mTxtNotificationMessages.setText(Integer.toString(diff));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
