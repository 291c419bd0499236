/*
 * Receives TextMessageActivityPresenter results: the conversation map after a connected send, and
 * the new status text, possibly null.
 */
package com.dravoria.ui.view;

import com.dravoria.ui.view.base.BaseLogoutView;

import java.util.Map;

public interface TextMessageActivityView extends BaseLogoutView {

    void updateConversationList(Map conversation);

    void updateConversationStatus(String status);
}
