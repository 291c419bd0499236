/*
 * Forwards message status update broadcasts, whole intent included, to a callback injected through
 * the constructor; it applies no filtering beyond the action used at registration.
 */
package com.dravoria.broadcasting.impl;

import android.content.Context;
import android.content.Intent;

import com.dravoria.broadcasting.BaseAppBroadcastReceiver;
import com.dravoria.broadcasting.BroadcastingEventCallback;

public class MessageStatusUpdatedReceiver extends BaseAppBroadcastReceiver {
    /**
     * Shared with senders, which must use this exact string for the broadcast to match.
     */
    public final static String MESSAGE_STATUS_UPDATED_ACTION = "com.dravoria.MESSAGE_STATUS_UPDATED_ACTION";

    private BroadcastingEventCallback callback;

    public MessageStatusUpdatedReceiver(BroadcastingEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null)
            callback.onEventHappen(intent);
    }

    @Override
    public String getActionName() {
        return MESSAGE_STATUS_UPDATED_ACTION;
    }

    @Override
    protected String getIntentMessageKey() {
        return null;
    }
}
