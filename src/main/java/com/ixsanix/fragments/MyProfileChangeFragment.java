/*
 * Edits the signed-in user's name, username and email and sends the change to the server.
 * onCreateView reads the current User and UserProfile, then binds views and fills the fields;
 * mActivity has to be set first because findViews takes the save button from the activity's
 * toolbar. Tapping save builds an updated profile from the text fields, shows a blocking progress
 * dialog and starts an async request with this fragment as listener. onApiResponse closes the
 * dialog and, on success, stores the updated profile and leaves the screen; otherwise it shows a
 * toast.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixsanix.BO.UserProfileBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.api.ApiRequest;
import com.ixsanix.api.ApiResponse;
import com.ixsanix.db.User;
import com.ixsanix.db.UserProfile;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyProfileChangeFragment extends Fragment implements OnBackPressedFragmentListener, ApiRequest.OnApiResponseListener{

    private MainActivity mActivity;
    private User mUser;
    private UserProfile mUserProfile, mUpdatedUserProfile;

    private EditText mTxtFirstName, mTxtLastName, mTxtUsername, mTxtEmail;
    private CircleImageView mImgProfile;
    private ImageButton mBtnSave;

    private ProgressDialog mProgressDialog;

    /**
     * The arguments Bundle is set but carries no entries.
     */
    public static MyProfileChangeFragment newInstance() {
        Bundle args = new Bundle();
        MyProfileChangeFragment fragment = new MyProfileChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_profile_change, container, false);

        mActivity = (MainActivity) getActivity();
        mActivity.setTitle("My Profile");

        mUser = GlobalData.getUser();
        mUserProfile = UserProfileBO.getUserProfile();

        findViews(view);
        initViews();

        return  view;
    }

    /**
     * The save button lives in the activity's toolbar, so it is shown only while this fragment is
     * resumed and hidden again in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mBtnSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBtnSave.setVisibility(View.GONE);
    }

    private void findViews(View v) {

        mTxtFirstName = (EditText) v.findViewById(R.id.etxt_profile_firstName);
        mTxtLastName = (EditText) v.findViewById(R.id.etxt_profile_lastName);
        mTxtUsername = (EditText) v.findViewById(R.id.etxt_profile_username);
        mTxtEmail = (EditText) v.findViewById(R.id.etxt_profile_email);
        mImgProfile = (CircleImageView) v.findViewById(R.id.img_profile_photo);

        mBtnSave = (ImageButton) mActivity.findActionBarsView(R.id.btnToolbarOk);

    }

    private void initViews() {

        fillFields();

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Updating your profile");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);

        mBtnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onSave();

            }
        });

    }

    private void fillFields() {

        // With no stored profile every field is blanked rather than left with old text.
        if (mUserProfile != null) {

            mTxtFirstName.setText(mUserProfile.getFirstName());
            mTxtLastName.setText(mUserProfile.getLastName());
            mTxtUsername.setText(mUserProfile.getUsername());
            mTxtEmail.setText(mUserProfile.getEmail());

        }
        else {

            mTxtFirstName.setText("");
            mTxtLastName.setText("");
            mTxtUsername.setText("");
            mTxtEmail.setText("");

        }

        // Reuses the drawable already shown in the activity menu's profile image rather than
        // loading the photo again.
        mImgProfile.setImageDrawable(((ImageView)mActivity.getMenu().findViewById(R.id.imgProfile)).getDrawable());

    }

    private void onSave() {

        // The updated profile is kept in a field so onApiResponse can store it once the server
        // accepts the change.
        mUpdatedUserProfile = new UserProfile(mUserProfile);

        mUpdatedUserProfile.setFirstName(mTxtFirstName.getText().toString());
        mUpdatedUserProfile.setLastName(mTxtLastName.getText().toString());
        mUpdatedUserProfile.setUsername(mTxtUsername.getText().toString());
        mUpdatedUserProfile.setEmail(mTxtEmail.getText().toString());

        mProgressDialog.show();

        // Both the current and the edited profile are passed; the reply arrives in onApiResponse.
        ApiRequest.updateUserProfileAsync(this, mActivity, mUserProfile, mUpdatedUserProfile);

    }

    @Override
    public boolean onBackPressed() {
        // Also called after a successful save to return to the previous screen.
        mActivity.getFragmentManager().popBackStackImmediate();
        return false;
    }

    @Override
    public void onApiResponse(ApiResponse response) {

        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current visibility rather than forcing it shown or
        // hidden.
        manager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        // A null response is reported as missing internet access; the progress dialog is dismissed
        // on every path so the screen never stays blocked.
        if (response == null) {

            mProgressDialog.dismiss();
            Toast.makeText(mActivity, R.string.you_need_internet_access_to_do_this_, Toast.LENGTH_SHORT)
                    .show();
            return;

        }

        // The cached profile is replaced only on success, so a failed save leaves the stored
        // profile and the typed text in place for another try.
        if (response.isSuccess()) {
            UserProfileBO.replaceCurrent(mUpdatedUserProfile);
            mProgressDialog.dismiss();
            onBackPressed();
        }
        else {
            mProgressDialog.dismiss();
            Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
