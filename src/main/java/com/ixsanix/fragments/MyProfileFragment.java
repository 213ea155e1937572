/*
 * Shows the signed-in user's stored profile and opens the edit, password, payment-history and
 * dashboard screens. onCreateView loads the user and profile, then findViews caches the widgets
 * and initViews fills them and attaches the listeners. mActivity must be set before findViews,
 * because the edit button is looked up in the activity's action bar rather than in this layout.
 * That shared button is shown in onResume and hidden in onPause, so it is visible only while this
 * fragment is resumed. Toggling the public switch builds an updated profile and sends it through
 * ApiRequest.updateUserProfileAsync. The change is stored only when the response reports success.
 */
package com.ixsanix.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsanix.BO.SettingsBO;
import com.ixsanix.BO.UserProfileBO;
import com.ixsanix.GlobalData;
import com.ixsanix.R;
import com.ixsanix.activities.MainActivity;
import com.ixsanix.api.ApiRequest;
import com.ixsanix.api.ApiResponse;
import com.ixsanix.db.User;
import com.ixsanix.db.UserProfile;
import com.ixsanix.utils.SwitchUtils;
import com.dorrarix.interfaces.OnBackPressedFragmentListener;
import com.fedorvlasov.lazylist.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fragment of My Profile part
 */
public class MyProfileFragment extends Fragment implements OnBackPressedFragmentListener {
    /**
     * Host activity, cast in onCreateView. It supplies the title, fragment navigation and the
     * action-bar lookup, and serves as the Context for dialogs and toasts.
     */
    private MainActivity mActivity;

    private TextView mTxtFirstName;
    private TextView mTxtLastName;
    private TextView mTxtUsername;
    private TextView mTxtEmail;
    private TextView mTxtChangePassword;
    private TextView mTxtChangeUnits;
    private TextView mTxtPaymentHistory;
    private SwitchCompat mSwPublicProfile;
    /**
     * Kept in a field so the same listener can be handed to SwitchUtils.toggleIncognito whenever
     * an update request fails.
     */
    private CompoundButton.OnCheckedChangeListener mSwPublicProfileCheckListener;
    private ImageButton mBtnEdit;
    private CircleImageView mImgProfile;

    private ProgressDialog mProgressDialog;

    private User mUser;
    /**
     * The profile last accepted by the server. It is replaced only in the success branch of
     * onPublicProfileChanged.
     */
    private UserProfile mUserProfile;
    /**
     * Pending profile held between sending the request and its callback, so the success branch
     * stores exactly what was sent.
     */
    private UserProfile mUpdatedUserProfile;

    /**
     * The arguments bundle is empty; the fragment reads its data from GlobalData and UserProfileBO
     * instead.
     */
    public static MyProfileFragment newInstance() {
        Bundle args = new Bundle();
        MyProfileFragment fragment = new MyProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        mActivity = (MainActivity) getActivity();
        mActivity.setTitle("My Profile");
        mUser = GlobalData.getUser();
        // mUserProfile may be null here; fillFields handles that case.
        mUserProfile = UserProfileBO.getUserProfile();
        // The activity's displayed name is refreshed only when a stored profile exists; otherwise
        // it is left as it was.
        if (mUserProfile != null) mActivity.setUserName(
                mUserProfile.getFirstName(),
                mUserProfile.getLastName());

        findViews(view);
        initViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBtnEdit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBtnEdit.setVisibility(View.GONE);
    }

    /**
     * Find views by IDs
     *
     * @param v root view
     */
    private void findViews(View v) {
        mTxtFirstName = (TextView) v.findViewById(R.id.txt_profile_firstName);
        mTxtLastName = (TextView) v.findViewById(R.id.txt_profile_lastName);
        mTxtUsername = (TextView) v.findViewById(R.id.txt_profile_username);
        mTxtEmail = (TextView) v.findViewById(R.id.txt_profile_email);
        mImgProfile = (CircleImageView) v.findViewById(R.id.img_profile_photo);
        mSwPublicProfile = (SwitchCompat) v.findViewById(R.id.sw_profile_public);
        mTxtChangePassword = (TextView) v.findViewById(R.id.txt_profile_change_password);
        mTxtChangeUnits = (TextView) v.findViewById(R.id.txt_profile_change_units);
        mTxtPaymentHistory = (TextView) v.findViewById(R.id.txt_profile_payments_history);
        mBtnEdit = (ImageButton) mActivity.findActionBarsView(R.id.btnToolbarEdit);
    }

    /**
     * Returns the pre-checked index for the units dialog: imperial maps to 0 and metric to 1,
     * mirroring the item listener's reverse mapping. Any other stored value falls back to 0.
     */
    private int getSelectedMeasureUnits() {
        int selected = 0;
        switch (SettingsBO.getMeasureUnit()) {
            case SettingsBO.MEASURE_UNIT_IMPERIAL:
                selected = 0;
                break;

            case SettingsBO.MEASURE_UNIT_METRIC:
                selected = 1;
                break;
        }
        return selected;
    }

    /**
     * Initialize views
     */
    private void initViews() {
        // fillFields runs before the switch listener is attached at the end of this method, so
        // setting the switch from the stored profile does not fire an update request.
        fillFields();
        // The dialog cannot be cancelled and shows no progress amount; every branch of the update
        // callback dismisses it.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Updating your profile");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);

        mTxtChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.replaceFragment(ChangePasswordFragment.newInstance(), true);
            }
        });

        mTxtPaymentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.replaceFragment(PaymentsHistoryFragment.newInstance(), true);
            }
        });

        mTxtChangeUnits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setTitle("Preferred units")
                        .setSingleChoiceItems(R.array.measure_units, getSelectedMeasureUnits(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int newSettings = SettingsBO.MEASURE_UNIT_IMPERIAL;
                                switch (which) {
                                    case 0:
                                        newSettings = SettingsBO.MEASURE_UNIT_IMPERIAL;
                                        break;

                                    case 1:
                                        newSettings = SettingsBO.MEASURE_UNIT_METRIC;
                                        break;
                                }
                                SettingsBO.setMeasureUnit(newSettings);
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();
            }
        });

        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.replaceFragment(MyProfileChangeFragment.newInstance(), true);
            }
        });

        mSwPublicProfileCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPublicProfileChanged(isChecked);
            }
        };
        // Attached last, after fillFields has already set the initial checked state.
        mSwPublicProfile.setOnCheckedChangeListener(mSwPublicProfileCheckListener);
    }

    /**
     * Fill data into fields
     */
    private void fillFields() {
        if (mUserProfile != null) {
            mTxtFirstName.setText(mUserProfile.getFirstName());
            mTxtLastName.setText(mUserProfile.getLastName());
            mTxtUsername.setText(mUserProfile.getUsername());
            mTxtEmail.setText(mUserProfile.getEmail());
            mSwPublicProfile.setChecked(mUserProfile.getIsPublic());


            ImageLoader.getInstance(mActivity).loadImage(mUserProfile.getPhoto(),
                    mImgProfile);
        } else {
            mTxtFirstName.setText("");
            mTxtLastName.setText("");
            mTxtUsername.setText("");
            mTxtEmail.setText("");
            // With no profile the switch is disabled, so a tap cannot reach
            // onPublicProfileChanged, which would otherwise copy a null profile.
            mSwPublicProfile.setEnabled(false);
        }
    }


    /**
     * Called when user press on action bar back button
     *
     * @return true - if need to call default onBackPressed implementation
     */
    @Override
    public boolean onBackPressed() {
        // Goes to a new dashboard instead of popping the back stack. Returning false tells the
        // caller to skip its default back handling.
        mActivity.replaceFragment(new DashboardFragment());
        return false;
    }


    /**
     * Perform public profile changed request
     *
     * @param publicProfile New public profile value
     */
    private void onPublicProfileChanged(boolean publicProfile) {
        mProgressDialog.show();

        // The update is built on a separate UserProfile, and mUserProfile is left alone until the
        // server confirms. A failure therefore never touches the stored profile.
        mUpdatedUserProfile = new UserProfile(mUserProfile);
        mUpdatedUserProfile.setIsPublic(publicProfile);

        ApiRequest.updateUserProfileAsync(new ApiRequest.OnApiResponseListener() {
            @Override
            public void onApiResponse(ApiResponse response) {
                // A null response is reported as missing internet access. The dialog is dismissed
                // and the switch and its listener are passed to SwitchUtils.toggleIncognito.
                if (response == null) {
                    mProgressDialog.dismiss();
                    SwitchUtils.toggleIncognito(mSwPublicProfile, mSwPublicProfileCheckListener);
                    Toast.makeText(mActivity,
                            R.string.you_need_internet_access_to_do_this_,
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (response.isSuccess()) {
                        // On success the pending profile becomes the global current one, and
                        // mUserProfile is rebuilt from it, so the next toggle starts from the
                        // accepted state.
                        UserProfileBO.replaceCurrent(mUpdatedUserProfile);
                        mUserProfile = new UserProfile(mUpdatedUserProfile);
                        mProgressDialog.dismiss();
                    } else {
                        // On a server rejection the handling matches the null case, except that
                        // the server's own message is shown.
                        mProgressDialog.dismiss();
                        SwitchUtils.toggleIncognito(mSwPublicProfile, mSwPublicProfileCheckListener);
                        Toast.makeText(mActivity, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, mActivity, mUserProfile, mUpdatedUserProfile);
    }
}
