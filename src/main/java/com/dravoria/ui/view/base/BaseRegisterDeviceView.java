/*
 * View callbacks that prompt registration with a message or recheck device status.
 */
package com.dravoria.ui.view.base;

public interface BaseRegisterDeviceView extends BaseView {
  void showRegisterDialog(String message);

  void checkDeviceStatus();
}
