/*
 * Listens for the device status update action but calls back only when the intent's "status" extra
 * equals DELETED, ignoring case; other statuses are dropped.
 */
package com.dravoria.broadcasting.impl;

import android.content.Context;
import android.content.Intent;

import com.dravoria.broadcasting.BaseAppBroadcastReceiver;
import com.dravoria.broadcasting.BroadcastingEventCallback;

public class DeviceStatusDeletedReceiver extends BaseAppBroadcastReceiver {

    private BroadcastingEventCallback callback;

    public DeviceStatusDeletedReceiver(BroadcastingEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            String status = intent.getStringExtra("status");
            // An intent without a status extra ends here with no callback.
            if (status == null) return;
            // Example: "deleted" or "Deleted" triggers the callback, "ACTIVE" does not.
            if ("DELETED".equalsIgnoreCase(status))
                callback.onEventHappen(intent);
        }
    }

    @Override
    public String getActionName() {
        return "com.dravoria.UPDATE_DEVICE_STATUS_ACTION";
    }

    @Override
    protected String getIntentMessageKey() {
        return null;
    }
}
