/*
 * Callback interface that receivers call with the delivered Intent.
 */
package com.dravoria.broadcasting;

import android.content.Intent;

public interface BroadcastingEventCallback {
    public void onEventHappen(Intent data);
}
