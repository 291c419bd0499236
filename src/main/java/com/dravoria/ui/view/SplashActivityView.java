/*
 * Joins the device status and URL callbacks with a version comparison taking a Long.
 */
package com.dravoria.ui.view;

import com.dravoria.ui.view.base.BaseCheckDeviceStatusView;
import com.dravoria.ui.view.base.BaseGetUrlView;

public interface SplashActivityView extends BaseCheckDeviceStatusView, BaseGetUrlView {

   void compareVersions(Long version);

}
