/*
 * Combines login, device status and registration callbacks with technician list handling: requests
 * for technician or service user lists, delivery of technician rows as maps, stopping a refresher
 * and an error dialog chosen by list type.
 */
package com.dravoria.ui.view;

import com.dravoria.ui.view.base.BaseCheckDeviceStatusView;
import com.dravoria.ui.view.base.BaseRegisterDeviceView;
import com.dravoria.ui.view.base.BaseUserLoginView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface TechnicianListView extends BaseUserLoginView, BaseCheckDeviceStatusView, BaseRegisterDeviceView {

    void getTechnicianList(String fingerPrint);

    void setTechnicianListData(ArrayList<LinkedHashMap<String, Object>> techList);

    void getServiceUserList(String s);

    void stopRefresher();

    void showErrorDialog(int listType);
}
