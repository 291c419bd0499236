/*
 * Combines the device status, device registration and user login callbacks with three more: an
 * approval wait dialog, a login-allowed message and a registration trigger.
 */
package com.dravoria.ui.view;

import com.dravoria.ui.view.base.BaseCheckDeviceStatusView;
import com.dravoria.ui.view.base.BaseRegisterDeviceView;
import com.dravoria.ui.view.base.BaseUserLoginView;

public interface LoginFormView extends BaseCheckDeviceStatusView, BaseRegisterDeviceView, BaseUserLoginView {

    void showDialogWaitForApproval();

    void userCanLogin(String message);

    void registerDevice();
}
