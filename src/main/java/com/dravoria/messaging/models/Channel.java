/*
 * Holds a channel's chat users, storing and returning the same list object it was given.
 */
package com.dravoria.messaging.models;

import java.util.ArrayList;

public class Channel {
    private ArrayList<ChatUser> chatUsers;

    public void setChatUsers(ArrayList<ChatUser> chatUsers) {
        this.chatUsers = chatUsers;
    }

    public ArrayList<ChatUser> getChatUsers() {
        return chatUsers;
    }
}
