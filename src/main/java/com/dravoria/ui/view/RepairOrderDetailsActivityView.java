/*
 * Callbacks for a repair order detail screen: the order itself, its media list, media removal by a
 * String id, validation and review state, a repair condition flag, a conversation to open, and a
 * posted comment with its list position.
 */
package com.dravoria.ui.view;

import com.dravoria.entity.Conversation;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.ui.view.base.BaseLogoutView;

import java.util.List;

public interface RepairOrderDetailsActivityView extends BaseLogoutView {

    void showRepairCondition(Boolean recurringRepairOrder);

    void onRepairOrderValidated(String message);

    void updateAndOpenConversation(Conversation conversation);

    void setRepairOrder(RepairOrder repairOrder);

    void initVideoList(List<MediaInfo> medias);

    void onMediaRemoved(String mediaId);

    void setForReview(boolean b);

    void commentIsPosted(int position, MediaInfo currentMedia);
}
