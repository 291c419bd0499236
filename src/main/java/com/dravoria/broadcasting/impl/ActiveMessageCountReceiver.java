/*
 * Forwards each local broadcast of its action, unchanged, to the callback supplied at
 * construction. Registration through the base class filters on this action, so no other intents
 * arrive here.
 */
package com.dravoria.broadcasting.impl;

import android.content.Context;
import android.content.Intent;

import com.dravoria.broadcasting.BaseAppBroadcastReceiver;
import com.dravoria.broadcasting.BroadcastingEventCallback;

public class ActiveMessageCountReceiver extends BaseAppBroadcastReceiver {

    private BroadcastingEventCallback callback;

    public ActiveMessageCountReceiver(BroadcastingEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null callback the broadcast is simply ignored.
        if (callback != null) {
            callback.onEventHappen(intent);
        }
    }

    @Override
    public String getActionName() {
        return "com.dravoria.RECEIVE_ACTIVE_MESSAGE_COUNT_ACTION";
    }

    @Override
    protected String getIntentMessageKey() {
        return null;
    }
}
