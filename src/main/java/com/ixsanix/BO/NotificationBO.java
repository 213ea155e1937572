/*
 * Ties a push-notification client to one Activity's lifecycle. onCreate registers the two
 * broadcast receivers, starts the PushManager and processes the launch intent. onResume and
 * onPause register and unregister the receivers, and onNewIntent handles intents delivered later.
 * Incoming push messages are shown as a long toast with their JSON payload. Registration
 * broadcasts and event intents only have their event extras cleared from the activity's intent.
 */
package com.ixsanix.BO;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import com.arellomobile.android.push.BasePushMessageReceiver;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.utils.RegisterBroadcastReceiver;

public class NotificationBO {

    /**
     * Every receiver registration, toast and intent lookup goes through this activity.
     */
    private Activity mActivity = null;
    private static final String APP_ID = "YOUR_PUSHWOOSH_APP_ID";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public NotificationBO(Activity activity){
        this.mActivity = activity;
    }


    /**
     * Registration broadcasts from the push library end up in checkMessage.
     */
    BroadcastReceiver mBroadcastReceiver = new RegisterBroadcastReceiver(){

        @Override
        public void onRegisterActionReceive(Context context, Intent intent) {
            checkMessage(intent);
        }

    };

    public void registerReceivers(){
        IntentFilter intentFilter = new IntentFilter(mActivity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

        mActivity.registerReceiver(mReceiver, intentFilter);

        mActivity.registerReceiver(mBroadcastReceiver, new IntentFilter(mActivity.getPackageName() + ".com.arellomobile.android.push.REGISTER_BROAD_CAST_ACTION"));
    }

    /**
     * Each unregister has its own try, so when Android throws for a receiver that is not
     * registered, the other receiver is still unregistered.
     */
    public void unregisterReceivers(){
        //Unregister receivers on pause
        try
        {
            mActivity.unregisterReceiver(mReceiver);
        }
        catch (Exception e)
        {
            // pass.
        }

        try
        {
            mActivity.unregisterReceiver(mBroadcastReceiver);
        }
        catch (Exception e)
        {
            //pass through
        }
    }

    private BroadcastReceiver mReceiver = new BasePushMessageReceiver()
    {
        @Override
        protected void onMessageReceive(Intent intent)
        {
            //"pw_data_json_string" contains JSON payload of push notification.
            showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
        }
    };

    public void onResume()
    {
        registerReceivers();
    }

    public void onPause()
    {
        unregisterReceivers();
    }

    /**
     * Receivers are registered before onStartup runs, and the launch intent is checked last so any
     * event extras it carries are cleared.
     */
    public void onCreate(){
        registerReceivers();

        PushManager pushManager = new PushManager(mActivity, APP_ID, SENDER_ID);

        pushManager.onStartup(mActivity);

        checkMessage(mActivity.getIntent());
    }

    /**
     * Whatever intent is passed, the extras are removed from the activity's current intent, not
     * from the argument.
     */
    private void checkMessage(Intent intent)
    {
        if (null != intent)
        {
            // No event is handled here; the push extras are only cleared
            if (intent.hasExtra("PUSH_RECEIVE_EVENT"))
            {
            }
            else if (intent.hasExtra("REGISTER_EVENT"))
            {
            }
            else if (intent.hasExtra("UNREGISTER_EVENT"))
            {
            }
            else if (intent.hasExtra("REGISTER_ERROR_EVENT"))
            {
            }
            else if (intent.hasExtra("UNREGISTER_ERROR_EVENT"))
            {
            }

            resetIntentValues();
        }
    }

    /**
     * The else-if chain removes only the first of these keys found, in this order, then stores the
     * intent back on the activity.
     */
    private void resetIntentValues()
    {
        Intent mainAppIntent = mActivity.getIntent();

        if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT"))
        {
            mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_EVENT");
        }
        else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
        }
        else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT"))
        {
            mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
        }

        mActivity.setIntent(mainAppIntent);
    }

    private void showMessage(String message)
    {
        Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The new intent is made current so resetIntentValues acts on it, then replaced with an empty
     * Intent so getIntent does not return it again.
     */
    public void onNewIntent(Intent intent)
    {
        mActivity.setIntent(intent);
        checkMessage(intent);
        mActivity.setIntent(new Intent());
    }

}
