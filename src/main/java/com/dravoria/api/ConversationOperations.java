/*
 * Declares the conversation calls the app makes. A paged, filtered search returns typed results,
 * and the sending, status-change, message-fetch and active-count calls return raw LinkedHashMap
 * bodies. ConversationTemplate implements all of them over HTTP.
 */
package com.dravoria.api;

import com.dravoria.entity.Conversation;
import com.dravoria.entity.SearchResults;

import java.util.LinkedHashMap;

public interface ConversationOperations {

    @SuppressWarnings({"rawtypes", "unchecked"})
    SearchResults<Conversation> getConversations(Conversation conversation, String latitude, String longitude, String userId, int page);

    LinkedHashMap createOrUpdateConversation(String id, String roId, String subject, String receiver, String firstName, String lastName, String type);

    LinkedHashMap updateConversationStatus(String id, String status, String receiver);

    LinkedHashMap getMessages(Long repairOrderId);

    LinkedHashMap getMessagesFromRO(Long repairOrderId);

    LinkedHashMap getMyActiveCount(String userId);

    LinkedHashMap getMyActiveCountByType(String userId, String type);
}
