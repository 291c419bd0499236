/*
 * Describes a chat participant by identity and display name, plus an optional email and active and
 * current-user flags. Equality and hash code depend only on the identity. Two instances with the
 * same identity but different names are therefore equal, and list contains, remove and removeAll
 * calls match on that. The friendly name is also its string form.
 */
package com.dravoria.messaging.models;

import java.util.Objects;

public class ChatUser {

    private final String friendlyName;
    private final String identity;
    private boolean isActive;
    private String email;
    private boolean isMe;

    public ChatUser(String identity, String friendlyName) {
        this.identity = identity;
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getUid() {
        return identity;
    }

    public void setIsActive(boolean isActive){
        this.isActive = isActive;
    }

    public boolean isActive(){
        return isActive;
    }

    @Override
    public String toString(){
        return friendlyName;
    }

    public void setEmail(String email){
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public boolean isMe() {
        return isMe;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(!(obj instanceof ChatUser)) return false;
        ChatUser other = (ChatUser) obj;
        return Objects.equals(identity, other.identity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(identity);
    }
}
