/*
 * Change-password screen whose save button lives in the activity's toolbar, so it is shown in
 * onResume and hidden in onPause. On save, three fields are checked in order. A valid form is sent
 * through ApiRequest with the profile's member id while a non-cancelable progress dialog is shown.
 * onApiResponse closes the dialog and reports the outcome. After a success the screen leaves the
 * back stack at once or, through mUpdated, on the next resume.
 */
package com.ixsanix.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixsanix.BO.UserProfileBO;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.api.ApiRequest;
import com.ixsanix.api.ApiResponse;
import com.ixsanix.db.UserProfile;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;

public class ChangePasswordFragment extends Fragment implements OnBackPressedFragmentListener, ApiRequest.OnApiResponseListener {


    /**
     * Host activity, cast once in onCreateView; later code relies on it being MainActivity for the
     * toolbar lookup and the fragment manager.
     */
    private MainActivity mActivity;

    private EditText mTxtPasswordOld;
    private EditText mTxtPasswordNew;
    private EditText mTxtPasswordNewRepeat;

    private ImageButton mBtnSave;
    private ProgressDialog mProgressDialog;

    private UserProfile mUserProfile;
    /**
     * Set only when a successful update arrives while the fragment is not resumed; onResume reads
     * it.
     */
    private boolean mUpdated;

    /**
     * Creates the fragment with an empty arguments bundle; nothing is passed in.
     */
    public static ChangePasswordFragment newInstance() {
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        // Must be set before findViews, which takes the save button from the activity's toolbar
        // rather than from this layout.
        mActivity = (MainActivity) getActivity();
        mActivity.setTitle("Change password");

        mUserProfile = UserProfileBO.getUserProfile();
        findViews(view);
        initViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBtnSave.setVisibility(View.VISIBLE);
        // An update that succeeded while the screen was in the background closes it now.
        if (mUpdated)
            mActivity.getFragmentManager().popBackStack();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBtnSave.setVisibility(View.GONE);
    }

    private void findViews(View v) {
        mTxtPasswordOld = (EditText) v.findViewById(R.id.etxt_password_old);
        mTxtPasswordNew = (EditText) v.findViewById(R.id.etxt_password_new);
        mTxtPasswordNewRepeat = (EditText) v.findViewById(R.id.etxt_password_new_repeat);

        mBtnSave = (ImageButton) mActivity.findActionBarsView(R.id.btnToolbarOk);
    }

    private void initViews() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Updating your password");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);

        // The listener is set again on each view creation, so taps on the shared toolbar button
        // reach the most recently created instance.
        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });
    }

    /**
     * Pops this screen at once and returns false.
     */
    @Override
    public boolean onBackPressed() {
        mActivity.getFragmentManager().popBackStackImmediate();
        return false;
    }

    /**
     * Previous errors are cleared first, then only the first failing check marks its field, in
     * this order: empty old, empty new, empty repeat, mismatch. For example, with the old password
     * filled in, new "abc" and repeat "abd" put the error on the repeat field and send nothing.
     */
    private void onSave() {
        mTxtPasswordOld.setError(null);
        mTxtPasswordNew.setError(null);
        mTxtPasswordNewRepeat.setError(null);

        if (mTxtPasswordOld.getText().length() < 1)
            mTxtPasswordOld.setError("Please enter old password");
        else if (mTxtPasswordNew.getText().length() < 1)
            mTxtPasswordNew.setError("Please enter new password");
        else if (mTxtPasswordNewRepeat.getText().length() < 1)
            mTxtPasswordNewRepeat.setError("Please repeat new password");
        else if (!mTxtPasswordNew.getText().toString().equals(mTxtPasswordNewRepeat.getText().toString()))
            mTxtPasswordNewRepeat.setError("Password does not match");
        else {
            mProgressDialog.show();
            ApiRequest.updateUserPasswordAsync(this, mActivity, mTxtPasswordOld.getText().toString(), mTxtPasswordNew.getText().toString(), mUserProfile.getAmemberId());
        }
    }

    @Override
    public void onApiResponse(ApiResponse response) {
        // Dismissed before any branch, so every reply unblocks the screen; a null reply is treated
        // as no internet access.
        mProgressDialog.dismiss();
        if (response == null)
            Toast.makeText(mActivity, R.string.you_need_internet_access_to_do_this_, Toast.LENGTH_SHORT).show();
        else {
            if (response.isSuccess()) {
                Toast.makeText(mActivity, "Password was updated successfully", Toast.LENGTH_SHORT).show();
                // The back stack cannot be popped once the activity has saved its state, so a
                // screen that is not in front closes when it resumes.
                if (isResumed())
                    onBackPressed();
                else
                    mUpdated = true;
            } else
                Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
