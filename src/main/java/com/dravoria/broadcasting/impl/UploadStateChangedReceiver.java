/*
 * Relays upload state change broadcasts to the injected callback, which receives the full intent
 * and reads any state from its extras.
 */
package com.dravoria.broadcasting.impl;

import android.content.Context;
import android.content.Intent;

import com.dravoria.broadcasting.BaseAppBroadcastReceiver;
import com.dravoria.broadcasting.BroadcastingEventCallback;

public class UploadStateChangedReceiver extends BaseAppBroadcastReceiver {
    /**
     * Unlike the other actions in this package it carries an extra path segment, so senders must
     * use this constant verbatim or nothing is delivered.
     */
    public final static String UPLOAD_STATE_CHANGED_ACTION = "com.dravoria.completerepair.UPLOAD_STATE_CHANGED_ACTION";

    private BroadcastingEventCallback callback;

    public UploadStateChangedReceiver(BroadcastingEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null)
            callback.onEventHappen(intent);
    }

    @Override
    public String getActionName() {
        return UPLOAD_STATE_CHANGED_ACTION;
    }

    @Override
    protected String getIntentMessageKey() {
        return null;
    }
}
