/*
 * Callbacks for editing a sales prospect: initial data load, update result and a mobile number
 * error text.
 */
package com.dravoria.ui.view;

import com.dravoria.entity.SalesProspect;
import com.dravoria.ui.view.base.BaseLogoutView;

public interface ManageSalesProspectActivityView extends BaseLogoutView {

    void onSalesProspectUpdate(SalesProspect salesProspect);

    void setErrorMobile(String error);

    void loadInitialSpData(SalesProspect prospect);
}
