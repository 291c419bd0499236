/*
 * Relays every local broadcast carrying its conversation action to the injected callback, passing
 * the whole intent so the callback reads any extras itself.
 */
package com.dravoria.broadcasting.impl;

import android.content.Context;
import android.content.Intent;

import com.dravoria.broadcasting.BaseAppBroadcastReceiver;
import com.dravoria.broadcasting.BroadcastingEventCallback;

public class ConversationActionReceiver extends BaseAppBroadcastReceiver {

    private BroadcastingEventCallback callback;

    public ConversationActionReceiver(BroadcastingEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            callback.onEventHappen(intent);
        }
    }

    @Override
    public String getActionName() {
        return "com.dravoria.RECEIVE_CONVERSATION_ACTION";
    }

    @Override
    protected String getIntentMessageKey() {
        // Null because this receiver defines no key for a Parcelable array extra.
        return null;
    }
}
