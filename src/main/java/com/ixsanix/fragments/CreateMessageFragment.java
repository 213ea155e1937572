/*
 * Lets the signed-in user send a private message. Recipient, title and text are validated and
 * posted to the community API by a background task. On success the screen returns to the message
 * list, and on failure an alert is shown. onCreateView caches the activity and user and sets the
 * title, and the click handler validates the form and starts CreateBlogTask. The task shares the
 * progress dialog field and dismisses it either when it cancels itself offline or when the send
 * finishes.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixsanix.GlobalData;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.R;
import com.ixsanix.db.User;
import com.ixsanix.listeners.MainActivityListener;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.ProgressDialogUtils;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateMessageFragment extends Fragment implements
		OnClickListener, OnBackPressedFragmentListener {
	
	private MainActivityListener mActivity;
	private EditText mEtxtBlogUser;
	private EditText mEtxtBlogName;
	private EditText mEtxtBlogText;
	private Button mBtnCreate;
	private Button mBtnCancel;
	
	private AlertDialog mProgressDialog = null;
	private User mUser = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_message,
				container, false);
		
		mActivity = (MainActivityListener) getActivity();
		mUser = GlobalData.getUser();
		
		mActivity.setTitle("New message");

		findViews(rootView);
		
		return rootView;
	}


	private void findViews(View rootView) {
		mEtxtBlogUser = (EditText) rootView.findViewById(R.id.etxtBlogUser);
		mEtxtBlogName = (EditText) rootView.findViewById(R.id.etxtBlogName);
		mEtxtBlogText = (EditText) rootView.findViewById(R.id.etxtBlogText);
		mBtnCreate = (Button) rootView.findViewById(R.id.btnCreate);
		mBtnCancel = (Button) rootView.findViewById(R.id.btnCancel);
		
		mBtnCreate.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}
	

	@Override
	public boolean onBackPressed() {
		// Both the Cancel button and a successful send go through here, so each ends on the
		// message list.
		mActivity.replaceFragment(new MessagesFragment(), "Messages");
		
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnCreate) {
			onBtnCreateMessageClick(v);
		}
		else if (v == mBtnCancel) {
			onBackPressed();
		}
	}


	private void onBtnCreateMessageClick(View v) {
	    final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	    // Hidden before the connectivity check, so the keyboard closes even when nothing is sent.
	    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	    
	    if (!NetworkUtils.isOnline(getActivity())) {
			new AlertDialogUtils.Builder(getActivity())  
		   		.setTitle(R.string.warning)  
		   		.setMessage(R.string.you_need_internet_access_to_do_this_)  
		   		.setPositiveButton(R.string.ok, null)  
		   		.create()  
		   		.show(); 
			
		} else {
		    boolean canContinue = true;
		    // Stale errors are cleared and all three fields are checked without an early return,
		    // so every empty field is marked in one pass.
		    mEtxtBlogUser.setError(null);	    	
		    mEtxtBlogName.setError(null);
		    mEtxtBlogText.setError(null);
		    
		    // Trimmed text is tested: a recipient of "  " is flagged, while " x " is sent as "x".
		    if (mEtxtBlogUser.getText().toString().trim().isEmpty()) {
		    	canContinue = false;
		    	mEtxtBlogUser.setError(getActivity().getString(R.string.cant_be_empty));
		    }
		    
		    if (mEtxtBlogName.getText().toString().trim().isEmpty()) {
		    	canContinue = false;
		    	mEtxtBlogName.setError(getActivity().getString(R.string.cant_be_empty));
		    }
		    
		    if (mEtxtBlogText.getText().toString().trim().isEmpty()) {
		    	canContinue = false;
		    	mEtxtBlogText.setError(getActivity().getString(R.string.cant_be_empty));
		    }
		    
		    if (canContinue) {
		    	mProgressDialog = ProgressDialogUtils.show(getActivity(),	getActivity().getString(R.string.please_wait), "Creating");
		    	// The array order here (recipient, title, text) must match the params indexes read
		    	// in doInBackground.
		    	new CreateBlogTask().execute(new String[] {mEtxtBlogUser.getText().toString().trim(), mEtxtBlogName.getText().toString().trim(), mEtxtBlogText.getText().toString().trim()});
		    }
		   
		}

	}
	
	public class CreateBlogTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Connectivity is checked again since it may have dropped after the click. Cancelling
			// here skips doInBackground and onPostExecute, so the dialog is closed here and the
			// failure alert does not also appear.
			if (!NetworkUtils.isOnline(getActivity())) {
				new AlertDialogUtils.Builder(getActivity())  
			   		.setTitle(R.string.warning)  
			   		.setMessage(R.string.you_need_internet_access_to_do_this_)  
			   		.setPositiveButton(R.string.ok, null)  
			   		.create()  
			   		.show(); 
				
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				
				cancel(true);
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean ret = false;
			String topicUser = params[0];
			String topicName = params[1];
			String topicText = params[2];
			
			try {
				// For user id 42 the path becomes /users/42/message.
				String url = String.format("http://api.community.example/users/%d/message?_key=YOUR_COMMUNITY_API_KEY", mUser.getUserId());
				url = HttpRequest.encode(url);
				
				//title: str title
				//message: str message
				//to: str to

				Map<String, String> data = new HashMap<String, String>();
				data.put("to", topicUser);
				data.put("title", topicName);
				data.put("message", topicText);
				
		        // Connecting waits at most 10 seconds before throwing, which lands in the catch
		        // and leaves ret false.
		        HttpRequest request = HttpRequest.post(url).connectTimeout(10000);
		        request.form(data);
		        // The server refuses a message, e.g. to an unknown recipient, with an error status.
		        ret = request.code() < 400 && JsonBO.isStatusOk(request.body());
			}
			catch (Exception ex){
				ex.printStackTrace();
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if(mProgressDialog != null)
				mProgressDialog.dismiss();
			
			if (success) {
				onBackPressed();
			} else {
				// Any failure, including a network error caught in doInBackground, shows the same
				// alert and keeps the typed text for another try.
				new AlertDialogUtils.Builder(getActivity())
					.setTitle(R.string.warning)
					.setMessage("Sorry, your message could not be sent.")
					.setPositiveButton(R.string.ok, null)
					.create()
					.show();
			}
		}
	}
}
