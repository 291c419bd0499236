/*
 * Callbacks for creating or editing a repair order: the service advisor list, save and removal
 * results, validation and mobile number errors, and an id check result, plus whatever
 * BaseLogoutView declares.
 */
package com.dravoria.ui.view;

import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.ServiceAdvisor;
import com.dravoria.ui.view.base.BaseLogoutView;

import java.util.ArrayList;
import java.util.Map;

public interface ManageRepairOrderActivityView extends BaseLogoutView {

    void updateServiceAdvisors(ArrayList<ServiceAdvisor> serviceAdvisors);
    void onRepairOrderUpdatedOrCreated(Map result);

    void errorDuringValidation();

    void setMobileError(String error);

    void idIsUnique(boolean isUnique, boolean isValid, long invoiceId, long id);

    void onRoSaved(RepairOrder repairOrder);

    void onRoRemoved();
}
