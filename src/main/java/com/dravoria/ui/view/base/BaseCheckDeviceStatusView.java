/*
 * View callbacks for device status: pending, registration, dealer code, success.
 */
package com.dravoria.ui.view.base;

public interface BaseCheckDeviceStatusView extends BaseView {
  void showPendingDialog();

  void showRegisterDialog(String message);

  void showDealerCode();

  void onDeviceStatusSuccess();
}
