/*
 * Hands each upload complete broadcast to the constructor's callback; nothing is read from the
 * intent here.
 */
package com.dravoria.broadcasting.impl;

import android.content.Context;
import android.content.Intent;

import com.dravoria.broadcasting.BaseAppBroadcastReceiver;
import com.dravoria.broadcasting.BroadcastingEventCallback;

public class UploadCompleteReceiver extends BaseAppBroadcastReceiver {
    /**
     * The same string serves as this receiver's filter and as the action senders set.
     */
    public final static String UPLOAD_COMPLETE = "com.dravoria.UPLOAD_COMPLETE";

    private BroadcastingEventCallback callback;

    public UploadCompleteReceiver(BroadcastingEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are dropped when no callback was given.
        if (callback != null) {
            callback.onEventHappen(intent);
        }
    }

    @Override
    public String getActionName() {
        return UPLOAD_COMPLETE;
    }

    @Override
    protected String getIntentMessageKey() {
        return null;
    }
}
