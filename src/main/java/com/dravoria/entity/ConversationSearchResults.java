/*
 * Fixes the generic SearchResults type to Conversation, giving a named class for conversation
 * search results.
 */
package com.dravoria.entity;

public class ConversationSearchResults extends SearchResults<Conversation> {
}
