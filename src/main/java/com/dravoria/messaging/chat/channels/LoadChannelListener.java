/*
 * Callback contract for channel loading: one method receives the loaded Member list, the other
 * reports failure.
 */
package com.dravoria.messaging.chat.channels;

import com.dravoria.messaging.models.Member;

import java.util.List;

public interface LoadChannelListener {
    void onChannelsFinishedLoading(List<Member> subscriptions);

    void onChannelsLoadingFailure();
}
