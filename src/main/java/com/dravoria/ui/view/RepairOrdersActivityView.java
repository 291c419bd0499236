/*
 * Callbacks for the repair order list: search results with an append flag, toast and list-refresh
 * messages, a retry prompt carrying an order and message, and item clicks with an id.
 */
package com.dravoria.ui.view;

import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SearchResults;
import com.dravoria.ui.view.base.BaseLogoutView;

public interface RepairOrdersActivityView extends BaseLogoutView {

    void updateRoList(SearchResults<RepairOrder> searchResults, boolean shouldAppend);

    void showToast(String message);

    void onRetry(RepairOrder entityToBeDeleted, String message);

    void updateList(String message);

    void onRepairOrderClicked(RepairOrder repairOrder,long id);
}
