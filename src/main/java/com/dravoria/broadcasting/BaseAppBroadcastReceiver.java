package com.dravoria.broadcasting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * <p/>
 * Base class for all BroadcastReceiver used on the application.
 * <p/>
 * Every broadcast receiver must extend this class.
 */

public abstract class BaseAppBroadcastReceiver extends BroadcastReceiver {


    /**
     * This method gives us an intent to fill for the BroadcastReceiver
     * and send it
     *
     * @return an intent with this receiver's action
     */
    public final Intent getBroadcastingIntent(){
        // The debug flag only makes the platform log how this intent is resolved; it does not
        // change who receives it.
        return new Intent(getActionName()).addFlags(Intent.FLAG_DEBUG_LOG_RESOLUTION);
    }

    /**
     * This method puts the information that will be sent to the BroadcastReceiver
     *
     * @param activity intent to fill for the BroadcastReceiver
     * @return intent filled with the information
     */
    public final Intent putMessageIntoIntent(Intent activity, Parcelable[] dataToReceive) {
        // A null array leaves the intent without the extra instead of storing a null value under
        // the key.
        if (dataToReceive != null) {
            activity.putExtra(getIntentMessageKey(), dataToReceive);
        }
        return activity;
    }


    /**
     * This method register this receiver into the given context
     *
     * @param context where the receiver is gonna being registered
     */
    public final void register(Context context) {
        if (context != null) {
            // Registration goes through the in-process LocalBroadcastManager, so only local
            // broadcasts with this exact action arrive; a null context is silently ignored.
            LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(getActionName()));
        }
    }

    /**
     * This method unregister this receiver from the given context
     *
     * @param context where the receiver was registered
     */
    public final void unRegister(Context context) {
        if (context != null) {
            // The same instance that was registered must be passed here.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
    }

    /**
     * This method must implement ancestor receivers to specify
     * the key to find the received parcelable
     *
     * @return the key tag to get intent info
     */
    protected abstract String getIntentMessageKey();

    /**
     * This method must implement ancestor receivers to specify
     * the name of the action to receive
     *
     * @return the name of the action to receive
     */
    public abstract String getActionName();
}
