/*
 * Callbacks for a conversation list screen: search results, one conversation's messages and a
 * signal to stop a refresh indicator.
 */
package com.dravoria.ui.view;

import com.dravoria.entity.Conversation;
import com.dravoria.entity.SearchResults;
import com.dravoria.ui.view.base.BaseLogoutView;

public interface MessagesActivityView extends BaseLogoutView {
    void setSearchResults(SearchResults<Conversation> searchResults);

    void setMessages(Conversation message);

    void stopRefresh();
}
