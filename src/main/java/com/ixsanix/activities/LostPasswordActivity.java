/*
 * Shows a single email field that, once filled and online, asks the API asynchronously to send a
 * new password, with this activity as both the calling context and the response listener. A
 * reusable wait dialog covers the request, and onApiResponse reports a missing response, an error
 * message or success, finishing the screen when the success dialog is closed.
 */
package com.ixsanix.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixsanix.R;
import com.ixsanix.api.ApiRequest;
import com.ixsanix.api.ApiResponse;
import com.ixsanix.utils.AlertDialogUtils;
import com.dorrarix.network.NetworkUtils;

public class LostPasswordActivity extends Activity implements View.OnClickListener, ApiRequest.OnApiResponseListener{

	private Button mBtnSendPassword;
	private EditText mEtxtEmail;
	private AlertDialog mProgressDialog;
	private boolean mDestroyed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lost_password);
		
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.action_bar_lost_password);
		
        findViews();
	}
	
	private void findViews(){
		mEtxtEmail = (EditText) findViewById(R.id.etxtEmail);
		mBtnSendPassword = (Button) findViewById(R.id.btnSendPassword);
		
		mBtnSendPassword.setOnClickListener(this);
		
		// Built once and reused: shown on each submit and dismissed on response or on destroy.
		mProgressDialog = new AlertDialog.Builder(this).setTitle("Please wait").create();
	}

	@Override
	public void onClick(View v) {
		if(v == mBtnSendPassword)
			onBtnSendPasswordClick();
	}

	private void onBtnSendPasswordClick() {
		if (!NetworkUtils.isOnline(this)) {
			new AlertDialogUtils.Builder(this).setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_).
					setPositiveButton(R.string.ok, null).create().show();
			return;
		}
		
		boolean cancel = false;
		mEtxtEmail.setError(null);
		
		// Whitespace-only input counts as empty, and the same trimmed value is what gets sent.
		if(mEtxtEmail.getText().toString().trim().isEmpty()){
			mEtxtEmail.setError(getString(R.string.error_field_required));
			cancel = true;
		}
		
		if(!cancel){
			mProgressDialog.show();
			ApiRequest.requestChangePasswordAsync(this, this, mEtxtEmail.getText().toString().trim());
		}
	}

	@Override
	protected void onDestroy() {
		// Set before dismissing so that a response arriving afterwards is ignored.
		mDestroyed = true;
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onApiResponse(ApiResponse response) {
		// A closed or rotated screen has no window left to show a dialog in.
		if(mDestroyed)
			return;
		mProgressDialog.dismiss();
		
		// A null response is reported as a connectivity problem, with the same message as the
		// offline check.
		if(response == null){
			new AlertDialogUtils.Builder(this).setTitle(R.string.warning)
			.setMessage(R.string.you_need_internet_access_to_do_this_).
			setPositiveButton(R.string.ok, null).create().show();
		}
		else if(!response.isSuccess()){
			new AlertDialogUtils.Builder(this).setTitle(R.string.warning)
			.setMessage(response.getMessage()).
			setPositiveButton(R.string.ok, null).create().show();
		}
		else{
			// Only this branch ends the screen, and only once the user presses Close; the warning
			// branches keep the form open for another try.
			new AlertDialog.Builder(this).setMessage("We have sent you a new password.\nPlease check your email and try to login again.")
			.setPositiveButton("Close", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					LostPasswordActivity.this.finish();
				}
			}).create().show();
		}
	}
}
