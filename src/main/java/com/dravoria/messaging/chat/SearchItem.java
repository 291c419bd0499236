/*
 * Holds one entry of a search result list, which is either a chat user or a plain title string;
 * each constructor sets one field and leaves the other null.
 */
package com.dravoria.messaging.chat;

import com.dravoria.messaging.models.ChatUser;

import java.util.Objects;

public class SearchItem {
    private ChatUser chatUser;
    private String title;

    public SearchItem(ChatUser chatUser) {
        this.chatUser = chatUser;
    }

    public SearchItem(String title) {
        this.title = title;
    }

    public ChatUser getChatUser() {
        return chatUser;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Compares both fields null-safely, so two title entries with the same text are equal, and a
     * user entry never equals a title entry.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SearchItem))
            return false;
        SearchItem searchItem = (SearchItem) obj;
        return Objects.equals(this.getChatUser(), searchItem.getChatUser())
                && Objects.equals(this.getTitle(), searchItem.getTitle());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getChatUser(), getTitle());
    }
}
