/*
 * Adds a device status check trigger to the inherited device-status callbacks.
 */
package com.dravoria.ui.view;

import com.dravoria.ui.view.base.BaseCheckDeviceStatusView;

public interface EnterDeviceNameView extends BaseCheckDeviceStatusView {

    void checkDeviceStatus();
}
