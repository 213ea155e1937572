/*
 * Shows the user's latest body measurements, a ratio line and the bio in a pull-to-refresh scroll
 * view. onCreateView fills the views from the profile stored by UserProfileBO when there is one;
 * otherwise it starts DonwnloadProfileTask, which also runs on every pull. The task fetches the
 * profile into mUserProfile on a background thread. Back on the UI thread it hides the waiting
 * layout, deletes the cached photo file named from the photo URL, and calls refreshData.
 * onBackPressed closes the bio editor when it is open and otherwise returns true.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsanix.BO.UserProfileBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.db.User;
import com.ixsanix.db.UserProfile;
import com.ixsanix.listeners.MainActivityListener;
import com.dorrarix.fileManaging.FileBO;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.dorrarix.network.NetworkUtils;
import com.dorrarix.utils.FileNameCleaner;

import java.io.File;
import java.util.Locale;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

public class ProfileFragment extends Fragment implements PullToRefreshAttacher.OnRefreshListener, OnBackPressedFragmentListener{
	private ScrollView mScrollView = null;
	private PullToRefreshAttacher mAttacher = null;
	private MainActivityListener mActivity = null;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Taken from GlobalData before any download task can start, because the task reads its user
	 * id.
	 */
	private User mUser = null;
	/**
	 * Assigned on the download task's background thread and read by refreshData on the UI thread,
	 * which needs it to be non-null.
	 */
	private UserProfile mUserProfile = null;
	
	/**
	 * Decides what onBackPressed shows in place of the bio editor: the scroll view for LIST, the
	 * layoutMan view for IMAGE.
	 */
	private ContentType mContentType = ContentType.LIST; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		mScrollView = (ScrollView)view.findViewById(R.id.scrollProfile);
		
		mUser = GlobalData.getUser();
		
		mActivity = (MainActivityListener) getActivity(); 
		mAttacher = mActivity.getPullToRefreshAttacher();
		mAttacher.addRefreshableView(mScrollView, this);
		
		// automatically load our data
		mUserProfile = UserProfileBO.getUserProfile();
		// With a stored profile the views are filled at once, and no network call is made until
		// the user pulls to refresh.
		if(mUserProfile != null){
			view.findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
			mScrollView.setVisibility(View.VISIBLE);
			
			refreshData(view);
		}
		else{
			new DonwnloadProfileTask().execute();
		}
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onRefreshStarted(View view) {
		new DonwnloadProfileTask().execute();
	}
	private void refreshData(View pView) {
		TextView txtArms = (TextView)pView.findViewById(R.id.txtArms);
		TextView txtCalves = (TextView)pView.findViewById(R.id.txtCalves);
		TextView txtChest = (TextView)pView.findViewById(R.id.txtChest);
		TextView txtForearms = (TextView)pView.findViewById(R.id.txtForearms);
		TextView txtLegs = (TextView)pView.findViewById(R.id.txtLegs);
		TextView txtShoulders = (TextView)pView.findViewById(R.id.txtShoulders);
		TextView txtWaist = (TextView)pView.findViewById(R.id.txtWaist);
		TextView txtHeight = (TextView)pView.findViewById(R.id.txtHeight);
		TextView txtWeight = (TextView)pView.findViewById(R.id.txtWeight);
		TextView txtManRatios = (TextView)pView.findViewById(R.id.txtManRatios);
		EditText etxtBio = (EditText)pView.findViewById(R.id.etxtBio);
		
		txtArms.setText(mUserProfile.getLastArms());
		txtCalves.setText(mUserProfile.getLastCalves());
		txtChest.setText(mUserProfile.getLastChest());
		txtForearms.setText(mUserProfile.getLastForearms());
		txtLegs.setText(mUserProfile.getLastLegs());
		txtShoulders.setText(mUserProfile.getLastShoulders());
		txtWaist.setText(mUserProfile.getLastWaist());
		txtHeight.setText(mUserProfile.getLastHeight());
		txtWeight.setText(mUserProfile.getLastWeight());
		
		// The index is printed to three decimals, followed by its signed difference from 1.618. An
		// index of 1.500 gives "Your AI ratio: 1.500   Perfect ratio: +0.118". Locale.US keeps the
		// decimal point a period whatever the device locale.
		txtManRatios.setText(String.format(Locale.US, "Your AI ratio: %.3f   Perfect ratio: %+.3f", mUserProfile.getLastAdonisIndex(), 1.618 - mUserProfile.getLastAdonisIndex().floatValue()));
		etxtBio.setText(mUserProfile.getBio());
	}
	
	@Override
	public boolean onBackPressed() {
		boolean handled = false;
		
		// The press is consumed here only to close the bio editor; mContentType picks the view
		// that replaces it.
		if(getView().findViewById(R.id.layoutUpdateBio).getVisibility() == View.VISIBLE){
			switch (mContentType) {
				case IMAGE:
					getView().findViewById(R.id.layoutUpdateBio).setVisibility(View.GONE);
					getView().findViewById(R.id.layoutMan).setVisibility(View.VISIBLE);
					break;
				case LIST:
					getView().findViewById(R.id.layoutUpdateBio).setVisibility(View.GONE);
					mScrollView.setVisibility(View.VISIBLE);
					break;
			}
		}else{
			handled = true;
		}
		return handled;
	}
	private enum ContentType{
		LIST,
		IMAGE,
		;
	}
	public class DonwnloadProfileTask extends AsyncTask<Void, Void, Boolean>{
		@Override
  		protected void onPreExecute() {
  			// check network connetion.
  			if(!NetworkUtils.isOnline(getActivity())){
  				new AlertDialog.Builder(getActivity())
			        .setTitle(R.string.warning)
			        .setMessage(R.string.you_need_internet_access_to_do_this_)
			        .setPositiveButton(R.string.ok, null)
			        .create().show();
  				
  				if(mAttacher != null){
  					mAttacher.setRefreshComplete();
  				}
  				
  				if(mProgressDialog != null){
					mProgressDialog.dismiss();
				}
  				// Once the task is cancelled, AsyncTask calls onCancelled instead of
  				// onPostExecute, so the refresh indicator and the dialog have to be closed above.
  				cancel(true);
  			}
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;
			// If the download throws, the assignment never happens, so mUserProfile keeps its old
			// value and ret stays false.
			try {
				// Get user profile from server and set it to mUserProfile.
				mUserProfile = UserProfileBO.downloadCurrent(mUser.getUserId());
				
				ret = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			if(success){
				try {
					getView().findViewById(R.id.layoutWaitForData).setVisibility(View.GONE);
					// The scroll view is shown only while layoutMan is hidden, so a refresh
					// doesn't put the list over that view.
					if(!(getView().findViewById(R.id.layoutMan).getVisibility() == View.VISIBLE)){
						mScrollView.setVisibility(View.VISIBLE);
					}
					
					String fileName = FileNameCleaner.getFileNameFromUrl(mUserProfile.getPhoto());
					
					// delete previous photo basing on this image path and filename
					try {
						File fileDir = FileBO.getAvailableCacheDir(getActivity());
						if(fileDir != null){
							File file = new File(fileDir.toString() + "/" + fileName);
							String dirPath = fileDir.getCanonicalPath();
							// The trailing separator makes the prefix test match only files inside
							// the directory. With /data/cache, a file resolving to /data/cache2/x
							// fails because it doesn't start with /data/cache/.
							if(!dirPath.endsWith(File.separator)){
								dirPath = dirPath + File.separator;
							}
							// The canonical path resolves any ".." in the name, so a name that
							// leads outside the cache directory fails the test and nothing is
							// deleted.
							if(file.getCanonicalPath().startsWith(dirPath) && file.exists()){
								file.delete();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					refreshData(getView());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			// Runs after a failed download as well as a successful one, so the refresh indicator
			// stops whenever onPostExecute runs.
			if(mAttacher != null){
				mAttacher.setRefreshComplete();
			}
			
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
		}
	}
}
