/*
 * Callbacks for the sales prospect list: search results with an append flag, a list-refresh
 * message and a retry prompt carrying a prospect and message.
 */
package com.dravoria.ui.view;

import com.dravoria.entity.SalesProspect;
import com.dravoria.entity.SearchResults;
import com.dravoria.ui.view.base.BaseLogoutView;

public interface SalesProspectsActivityView extends BaseLogoutView {

    void onRetry(SalesProspect salesProspect, String message);

    void updateList(String message);

    void updateRoList(SearchResults<SalesProspect> searchResults, boolean shouldAppend);
}
