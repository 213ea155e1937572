/*
 * Provides a support form that posts a helpdesk ticket, and reports whether LiveChat is open.
 * onCreateView prefills name and email from the stored profile. When a profile exists and
 * GlobalData's saved flag allows it, it asks the API for LiveChat status. onApiResponse then shows
 * either the LiveChat button or a status message, and saves the flag. The send button checks the
 * three text fields and starts SendQuestionTask. That task checks connectivity, posts the form
 * together with profile and app-version fields on a background thread, and shows a success or
 * failure dialog.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsanix.BO.UserProfileBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.api.ApiRequest;
import com.ixsanix.api.ApiResponse;
import com.ixsanix.db.UserProfile;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.ProgressDialogUtils;
import com.dorrarix.network.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Receives the send button's clicks and the LiveChat status callback; the LiveChat button has its
 * own anonymous listener.
 */
public class SupportFragment extends Fragment implements View.OnClickListener, ApiRequest.OnApiResponseListener{

	private MainActivity mActivity;
	private EditText mEtxtName;
	private EditText mEtxtEmail;
	private EditText mEtxtQuestion;
	private EditText mEtxtDetails;
	private Button mBtnSend;
	private TextView mTxtLiveChatStatus;
	private Button mBtnLiveChat;
	
	/**
	 * Null until a profile has been stored; both the status request and the LiveChat URL read its
	 * member id.
	 */
	private UserProfile mUserProfile = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_support, container, false);
		
		findViews(view);
		
		mUserProfile = UserProfileBO.getUserProfile();
		mActivity = (MainActivity )getActivity();
		
		// The profile is stored once the main screen has downloaded it; until then the form starts
		// empty and LiveChat, which needs its member id, is not asked for.
		if(mUserProfile != null){
			// First name A and last name B give "A B"; a null part prints as the word null.
			mEtxtName.setText(String.format("%s %s", mUserProfile.getFirstName(), mUserProfile.getLastName()));
			mEtxtEmail.setText(mUserProfile.getEmail());
		}
		
		// get haveLiveChat
		if(mUserProfile != null && GlobalData.getHaveLiveChat(mActivity)){
			mTxtLiveChatStatus.setVisibility(View.VISIBLE);
			// The status text is made visible before the request so it can show whatever message
			// onApiResponse writes later.
			ApiRequest.getLivechatStatusAsync(this, mActivity, mUserProfile.getAmemberId());
		}
		return view;
	}
	private void findViews(View rootView) {
		mEtxtName = (EditText )rootView.findViewById(R.id.etxtName);
		mEtxtEmail = (EditText )rootView.findViewById(R.id.etxtEmail);
		mEtxtQuestion = (EditText )rootView.findViewById(R.id.etxtQuestion);
		mEtxtDetails = (EditText )rootView.findViewById(R.id.etxtDetails);
		mBtnSend = (Button )rootView.findViewById(R.id.btnSend);
		mTxtLiveChatStatus = (TextView )rootView.findViewById(R.id.txtLiveChatStatus);
		mBtnLiveChat = (Button )rootView.findViewById(R.id.btnLiveChat);
		
		mBtnSend.setOnClickListener(this);
		// Replaces this fragment with a web view whose URL carries the member id and the stored
		// API hash.
		mBtnLiveChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.replaceFragment(WebViewFragment.newInstance("LiveChat", String.format("https://members.example/mobile-live-chat?user=%d&hash=%s" 
					,mUserProfile.getAmemberId(), GlobalData.getStoredApiHash(mActivity)), false), true);
			}
		} );
	}
	@Override
	public void onClick(View v) {
		if(v == mBtnSend){
			sendQuestion();
		}
	}
	private void sendQuestion() {
		boolean canContinue = true;
		
		// Earlier errors are cleared first, so a field fixed since the last attempt loses its
		// message.
		mEtxtEmail.setError(null);
		mEtxtQuestion.setError(null);
		
		// check required fields
		if(mEtxtEmail.getText().toString().trim().isEmpty()){
			mEtxtEmail.setError("This field cannot be empty.");
			canContinue = false;
		}
		if(mEtxtQuestion.getText().toString().trim().isEmpty()){
			mEtxtQuestion.setError("This field cannot be empty.");
			canContinue = false; 
		}
		if(mEtxtDetails.getText().toString().trim().isEmpty()){
			mEtxtDetails.setError("This field cannot be empty.");
			canContinue = false; 
		}
		
		if(canContinue){
			// showProgressDialog opens the dialog and returns the same task, so the dialog already
			// exists when onPreExecute or onPostExecute dismisses it.
			new SendQuestionTask().showProgressDialog("Please wait", "Submitting ticket").execute();
		}
	}
	@Override
	public void onApiResponse(ApiResponse response) {
		if(response == null){
			mTxtLiveChatStatus.setText("Please go online to enable LiveChat feature.");
		}else if (response.isSuccess() && response.getData() instanceof JSONObject){
			JSONObject obj = (JSONObject )response.getData();
			// Missing keys read as false, so a reply without them ends in the "not available"
			// message.
			boolean haveLiveChat = obj.optBoolean("haveLiveChat", false);
			boolean isOpen = obj.optBoolean("isOpen", false);
			// save haveLiveChat to globaldata.
			GlobalData.setHaveLiveChat(mActivity, haveLiveChat);
			
			// The flag is saved whatever isOpen is, and onCreateView checks the saved value before
			// asking again. The button appears only when LiveChat is both available and open.
			if(haveLiveChat && isOpen){
				mBtnLiveChat.setVisibility(View.VISIBLE);
				mTxtLiveChatStatus.setVisibility(View.GONE);
			}
			else{
				mTxtLiveChatStatus.setText("LiveChat is not available at this time.\n" + "\n"
						+ "9am to 8pm EST Mon-Fri" + "\n"
						+ "9am to 5pm EST Sat");
			}
		}
		else{
			// Reached when the request failed or the returned data is not a JSON object.
			mTxtLiveChatStatus.setText("Cannot get LiveChat availability");
		}
	}
	/**
	 * Posts the form as a ticket; the result is true only when the server answers with status 200.
	 */
	public class SendQuestionTask extends AsyncTask<Void, Void, Boolean>{
		private final String TAG = SendQuestionTask.class.getName();
		
		/**
		 * Set only by showProgressDialog. It stays null if execute is called without it, which is
		 * why both dismiss calls check it.
		 */
		private AlertDialog mProgressDialog = null; 
		
		public SendQuestionTask showProgressDialog(String title, String message) {
			mProgressDialog = ProgressDialogUtils.show(getActivity(), title, message);
			return this;
		}
		
		@Override
  		protected void onPreExecute() {
  			// check network connetion.
  			if(!NetworkUtils.isOnline(getActivity())){
  				new AlertDialogUtils.Builder(getActivity())
			        .setTitle(R.string.warning)
			        .setMessage(R.string.you_need_internet_access_to_do_this_)
			        .setPositiveButton(R.string.ok, null)
			        .create().show();
  				if(mProgressDialog != null){
  					mProgressDialog.dismiss();
  				}
  				// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the
  				// progress dialog must be dismissed here.
  				cancel(true);
  				
  			}
  		}
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean ret = false;
			
			try {
				// Get Params
				String email = mEtxtEmail.getText().toString().trim();
				String subject = mEtxtQuestion.getText().toString().trim();
                String description = mEtxtDetails.getText().toString().trim();
                if (description == null || description.trim().isEmpty()) {
                	description = "";
                }
                
                try {
	                // Get App Version
	                String appVersion;
	                try {
	                    // The version name goes into the refpage field; if the package lookup
	                    // fails, "1.0" is sent instead.
	                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
	                    appVersion = pInfo.versionName;
	                } catch (PackageManager.NameNotFoundException e) { 
	                    e.printStackTrace();
	                    appVersion = "1.0";
	                }

                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("interaction[name]",  GlobalData.getUser().getName()));
                    nameValuePairs.add(new BasicNameValuePair("interaction[email]", email));
                    nameValuePairs.add(new BasicNameValuePair("email[subject]", subject));
                    nameValuePairs.add(new BasicNameValuePair("email[body]", description));
                    nameValuePairs.add(new BasicNameValuePair("ticket[custom_refpage]", "Adonis Android app v. " + appVersion));
                    // These fields read the profile from UserProfileBO and the name from
                    // GlobalData's user. A null there throws, and the outer catch leaves the
                    // result false.
                    nameValuePairs.add(new BasicNameValuePair("ticket[custom_user_id]", "" + UserProfileBO.getUserProfile().getAmemberId()));
                    nameValuePairs.add(new BasicNameValuePair("ticket[custom_username]", UserProfileBO.getUserProfile().getUsername()));
                    nameValuePairs.add(new BasicNameValuePair("ticket[custom_lastname]", UserProfileBO.getUserProfile().getLastName()));

                    HttpClient httpclient = new DefaultHttpClient();
                    // The fields are sent URL-encoded under bracketed names such as
                    // interaction[email] and ticket[custom_user_id].
                    HttpPost httppost = new HttpPost("http://helpdesk.members.example/customer/widget/emails");
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // send
                    HttpResponse response = httpclient.execute(httppost);

                    InputStreamReader is = new InputStreamReader(response.getEntity().getContent());
                    StringBuilder sb = new StringBuilder();
                    BufferedReader br = new BufferedReader(is);
                    String read = br.readLine();
                    
                    Log.d(TAG, "response code = "+response.getStatusLine().getStatusCode());

                    // The body is logged line by line and collected, but only the status code
                    // decides the result.
                    while (read != null) {
                    	Log.d(TAG, read);
                        sb.append(read);
                        read = br.readLine();
                    }
                    br.close();
                    // Each task makes its own client, and shutting down its connection manager
                    // releases that client's connections.
                    httpclient.getConnectionManager().shutdown();
                    // A 200 gives true; a 201 or a redirect gives false and leads to the warning
                    // dialog.
                    ret = HttpStatus.SC_OK == response.getStatusLine().getStatusCode();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}
		@Override
		protected void onPostExecute(Boolean success) {
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
			
			try {
				// Only subject and details are cleared, so name and email stay filled for the next
				// ticket.
				if(success){
					new AlertDialogUtils.Builder(getActivity())
						.setTitle("Success")
						.setMessage("Your ticket was successfully submitted.")
						.setPositiveButton("OK", null)
						.show();
					
					// clear texts
					mEtxtQuestion.setText(null);
					mEtxtDetails.setText(null);
				}
				else{
					new AlertDialogUtils.Builder(getActivity())
					.setTitle("Warning")
					.setMessage("Sorry, an error occurred during submitting of your ticket.")
					.setPositiveButton("OK", null)
					.show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
