/*
 * Lets the signed-in user publish a blog post. The title and body are checked, sent to the
 * community API by a background task, and on success the screen returns to the user's blog list.
 * onCreateView caches the activity and user, and the click handler validates the form and starts
 * CreateBlogTask. The task shares the progress dialog field and dismisses it either when it
 * cancels itself offline or when the post finishes.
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

public class CreateBlogPostFragment extends Fragment implements
		OnClickListener, OnBackPressedFragmentListener {
	
	private MainActivityListener mActivity;
	private EditText mEtxtBlogName;
	private EditText mEtxtBlogText;
	private Button mBtnCreate;
	
	private AlertDialog mProgressDialog = null;
	private User mUser = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_create_blog_post,
				container, false);
		
		mActivity = (MainActivityListener) getActivity();
		// Captured once here; the background task reads the user id from this field.
		mUser = GlobalData.getUser();

		findViews(rootView);
		
		return rootView;
	}

	private void findViews(View rootView) {
		mEtxtBlogName = (EditText) rootView.findViewById(R.id.etxtBlogName);
		mEtxtBlogText = (EditText) rootView.findViewById(R.id.etxtBlogText);
		mBtnCreate = (Button) rootView.findViewById(R.id.btnCreate);
		
		mBtnCreate.setOnClickListener(this);
	}
	

	@Override
	public boolean onBackPressed() {
		// Always swaps in the blog list, both on a real back press and after a successful post.
		mActivity.replaceFragment(new UserBlogsFragment(), "User Blogs");
		
		return false;
	}

	@Override
	public void onClick(View v) {
		
		if (v == mBtnCreate) {
			onBtnCreateBlogClick(v);
		}
	}


	private void onBtnCreateBlogClick(View v) {
	    final InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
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
		    // Old errors are cleared first, and both fields are checked with no early return, so
		    // both messages can show at once.
		    mEtxtBlogName.setError(null);
		    mEtxtBlogText.setError(null);
		    
		    
		    // Whitespace-only input counts as empty: "   " is flagged, while "  Hi " passes and is
		    // sent as "Hi".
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
		    	new CreateBlogTask().execute(new String[] {mEtxtBlogName.getText().toString().trim(), mEtxtBlogText.getText().toString().trim()});
		    }
		   
		}

	}
	
	public class CreateBlogTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Connectivity may have dropped since the click. Cancelling before doInBackground
			// means onPostExecute never runs, so the dialog is dismissed here.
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
			String topicName = params[0];
			String topicText = params[1];
			
			try {
				// For user id 42 the path becomes /users/42/blog/; encode escapes characters a URL
				// cannot hold.
				String url = String.format("http://api.community.example/users/%d/blog/?_key=YOUR_COMMUNITY_API_KEY", mUser.getUserId());
				url = HttpRequest.encode(url);

				Map<String, String> data = new HashMap<String, String>();
				data.put("title", topicName);
				data.put("pagetext", topicText);
				
		        HttpRequest request = HttpRequest.post(url).connectTimeout(10000);
		        request.form(data);
		        // Reading the body completes the exchange. ok() is then true only for status 200,
		        // and any exception, such as a connect timeout after 10 seconds, leaves ret false.
		        request.body();
		        
		        ret = request.ok();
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
			
			// On failure only the dialog closes, and the typed text stays in the form.
			if (success) {
				onBackPressed();
			}
		}
	}
}
