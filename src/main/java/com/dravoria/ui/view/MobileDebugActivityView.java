/*
 * Callbacks for a diagnostics screen: results of a send, a network test and a bandwidth test, two
 * progress toggles, a server name, and a Context; it does not extend BaseLogoutView.
 */
package com.dravoria.ui.view;

import android.content.Context;

public interface MobileDebugActivityView {
    void onSendResult(boolean result);
    void onNetworkTestResult(boolean result);
    void onBandwidthTestResult(String result);
    void setNetworkProgressVisibility(boolean isVisible);
    void setBandwidthProgressVisibility(boolean isVisible);
    void updateDravoRiaServer(String server);
    Context getContext();
}
