/*
 * Runs the app's entry screen: on creation a background task optionally holds the splash for half
 * a second, then on the UI thread compares a stored schema version with the current one and either
 * skips straight to the main screen for a remembered session or reveals the login form. Submitting
 * the form validates both fields, then a second background task posts the credentials to the login
 * endpoint and caches the returned user, API hash and live-chat flag in shared global state. On
 * success it records whether to stay logged in before opening the main screen, and only one login
 * task runs at a time, tracked by mAuthTask.
 */
package com.ixsanix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsanix.BO.DBSessionManager;
import com.ixsanix.BO.JsonBO;
import com.ixsanix.BO.UserBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.db.User;
import com.ixsanix.db.dao.DaoMaster;
import com.ixsanix.utils.AlertDialogUtils;
import com.ixsanix.utils.ProgressDialogUtils;
import com.dorrarix.AppContext;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrarix.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends Activity{
	
	/**
	 * Preference file and key under which the last seen schema version is stored; CURR_DB_VERSION
	 * is the value compared against it at startup.
	 */
	private final String PREF_CURR_DB_VERSION = "PREF_CURR_DB_VERSION";
    private final String KEY_CURR_DB_VERSION = "KEY_CURR_DB_VERSION";
    private final int CURR_DB_VERSION = 4;

	/**
	 * Boolean intent extra; when absent it defaults to true, so the splash delay applies.
	 */
	public static final String EXTRA_SHOW_SPLASH = "EXTRA_SHOW_SPLASH";

	// UI references.
	private EditText mEmailView;
	private EditText mPasswordView;
	/**
	 * Set by showProgress(true) and dismissed by showProgress(false); stays null until the first
	 * login attempt.
	 */
	private AlertDialog mProgressDialog = null;

	// Values for email and password at the time of the login attempt.
	private String mEmail;
	/**
	 * InitAppTask also prefills these from stored credentials, so they may hold remembered values
	 * before any attempt.
	 */
	private String mPassword;

	// Keep track of the running login task so only one runs at a time.
	private UserLoginTask mAuthTask = null;
	/**
	 * Read from the launching intent in onCreate; false skips the 500 ms sleep in InitAppTask.
	 */
	private boolean mShowSplash = true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		mShowSplash = getIntent().getBooleanExtra(EXTRA_SHOW_SPLASH, true);
		
		// The form views and their listeners are wired only when this task finishes, so
		// attemptLogin cannot run before then.
		InitAppTask initAppTask = new InitAppTask();
		initAppTask.execute();
	}

	/**
	 * Attempts to sign in with the account specified by the login form.
	 * If there are form errors (missing fields), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin() {
		// The connectivity check comes before the in-progress check, so an offline tap shows the
		// warning even while a task is running.
		if (!NetworkUtils.isOnline(this)) {
			new AlertDialogUtils.Builder(this).setTitle(R.string.warning)
					.setMessage(R.string.you_need_internet_access_to_do_this_).
					setPositiveButton(R.string.ok, null).show();
			return;
		}
		
		if (mAuthTask != null) {
			return;
		}

		// Reset errors.
		mEmailView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mEmail = mEmailView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		// Password is checked first and email last, so when both are empty focusView ends on the
		// email field, the topmost one.
		boolean cancel = false;
		View focusView = null;

		// Password is required.
		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		} 
		
		// Email address is required.
		if (TextUtils.isEmpty(mEmail)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} 

		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		} else {
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			showProgress(true);
			// mAuthTask is set before execute, so a second tap or editor action returns early at
			// the null check above.
			mAuthTask = new UserLoginTask();
			mAuthTask.execute((Void) null);
		}
	}

	/**
	 * Shows or dismisses the progress dialog.
	 */
	private void showProgress(final boolean show) {
		// Each show call creates a new dialog and overwrites the reference; hiding dismisses only
		// the most recent one.
		if (show) {
			mProgressDialog = ProgressDialogUtils.show(this,
					getString(R.string.loging_in),
					getString(R.string.login_progress_signing_in));
		} else {
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
		}
	}

	/**
	 * Represents an asynchronous login task used to authenticate
	 * the user.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
		
		private final String TAG = UserLoginTask.class.getName();
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false on any exception (network, timeout, malformed JSON) or on any status but
			// ok, and onPostExecute treats every such case as bad credentials.
			Boolean ret = false;
			try {
				
				String loginUrl = HttpRequest.encode("https://api.example/api/v1/downloads/user-check-login");
				
				Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("key", "YOUR_API_KEY");
                postParams.put("login", mEmail);
                postParams.put("password", mPassword);
				
				// Sends the fields as a form-encoded POST with a 10 second connect timeout; body()
				// blocks this background thread until the reply is read.
				HttpRequest loginRequest = HttpRequest.post(loginUrl).form(postParams).connectTimeout(10000);
				String response = loginRequest.body();
				
				JSONObject res = new JSONObject(response);
				// A missing status defaults to not ok, so a reply without the field counts as a
				// failed login.
				if (res.optString("status", "not ok").equals("ok")) {
					// The parsed user replaces the stored current user and becomes the global user
					// for the rest of the app.
					User actualUser = JsonBO.getUserObj(response);
					UserBO.replaceCurrent(actualUser);
					GlobalData.setUser(actualUser);
					
					res = new JSONObject(response);
					// A missing apiHash is stored as null, and on the next start InitAppTask then
					// shows the form even if the session is marked permanent.
					String apiHash = res.optString("apiHash", null);
					boolean haveLiveChat = res.optBoolean("livechat", false);
					GlobalData.setStoredApiHash(LoginActivity.this, apiHash);
					GlobalData.setHaveLiveChat(LoginActivity.this, haveLiveChat);
					
					ret = true;
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Cleared first so the user can retry straight from the failure dialog.
			mAuthTask = null;
			showProgress(false);
			
			CheckBox switchRemember = (CheckBox) findViewById(R.id.swidchRemember);
			
			if (success) {
				// When checked, credentials are stored and the next launch can skip the form; when
				// unchecked, only the permanent flag is cleared, not credentials stored earlier.
				if(switchRemember.isChecked()){
					GlobalData.setStoredEmailAndPass(LoginActivity.this, mEmail, mPassword);
					GlobalData.setIsPermanentlyLogged(LoginActivity.this, true);
				}
				else{
					GlobalData.setIsPermanentlyLogged(LoginActivity.this, false);
				}
				
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so Back from the main
				// screen does not return here.
				LoginActivity.this.finish();
			} else {
				new AlertDialog.Builder(LoginActivity.this).setMessage("Couldn't login. Please check your credentials and try again.")
					.setPositiveButton("Try again", null).setNegativeButton("Lost password", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							startActivity(new Intent(LoginActivity.this, LostPasswordActivity.class));
						}
					}).create().show();
				GlobalData.setIsPermanentlyLogged(LoginActivity.this, false);
			}
		}

		@Override
		protected void onCancelled() {
			// Mirrors the cleanup in onPostExecute so a cancelled task does not block later
			// attempts.
			mAuthTask = null;
			showProgress(false);
		}
	}
	
	public class InitAppTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			
			// Only the delay runs off the UI thread; all preference, database and view work
			// happens in onPostExecute.
			if(mShowSplash){
				// Keep the splash screen visible for half a second
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The stored version reads as -1 when it was never written, as on a first install.
			SharedPreferences prefs = LoginActivity.this.getSharedPreferences(PREF_CURR_DB_VERSION, MODE_PRIVATE);
            int currDbV = prefs.getInt(KEY_CURR_DB_VERSION, -1);
            
            // On any mismatch the new version is committed and the permanent login flag is
            // cleared, and the check below requires that flag.
            if(currDbV != CURR_DB_VERSION){
                prefs.edit().putInt(KEY_CURR_DB_VERSION, CURR_DB_VERSION).commit();
                currDbV = CURR_DB_VERSION;
                
                GlobalData.setIsPermanentlyLogged(LoginActivity.this, false);
                
                SQLiteDatabase db = DBSessionManager.getSession(AppContext.getContext()).getDatabase();
                
                if(currDbV == -1){
                    DaoMaster.dropAllTables(db, true);
                    DaoMaster.createAllTables(db, true);
                }
            }
            
            // Auto-login needs all three: the permanent flag, a matching schema version and a
            // stored API hash; the user is then reloaded from local storage rather than the
            // server.
            if(GlobalData.isPermanentlyLogged(LoginActivity.this) && currDbV == CURR_DB_VERSION &&
            		GlobalData.getStoredApiHash(LoginActivity.this) != null){
            	User user = UserBO.getUser();
            	GlobalData.setUser(user);
            	LoginActivity.this.finish();
            	
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				startActivity(intent);
            }
			else{
				// Stored credentials prefill the form; null or empty values leave the fields
				// blank.
				mEmail = GlobalData.getStoredEmail(LoginActivity.this);
				mPassword = GlobalData.getStoredPass(LoginActivity.this);
				
				mEmailView = (EditText) findViewById(R.id.email);
				if(mEmail != null && !mEmail.isEmpty())
					mEmailView.setText(mEmail);
				
				mPasswordView = (EditText) findViewById(R.id.password);
				if(mPassword != null && !mPassword.isEmpty())
					mPasswordView.setText(mPassword);
				
				mPasswordView
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView textView, int id,
									KeyEvent keyEvent) {
								// Handles the custom login IME action or IME_NULL, which a
								// hardware Enter key sends; other actions fall through to default
								// handling.
								if (id == R.id.login || id == EditorInfo.IME_NULL) {
									attemptLogin();
									return true;
								}
								return false;
							}
						});

				findViewById(R.id.sign_in_button).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								attemptLogin();
							}
						});
								
				// The splash image and the form share one layout, and this swap reveals the form
				// only after its listeners are attached.
				findViewById(R.id.imgSplash).setVisibility(View.GONE);
				findViewById(R.id.layoutLoginContent).setVisibility(View.VISIBLE);
			}
		}
	}
}
