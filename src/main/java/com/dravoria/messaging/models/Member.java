/*
 * Holds one member's view of a channel: the channel id and type, a display name, the last message
 * and last read message, an unread count, and pinned and muted flags. The type checks compare the
 * stored type string with the constants below, so setChannelType must run before any of them.
 * addListener registers a message listener through ApiFacade and keeps the returned registration
 * so removeListener can cancel it. Draft state is looked up in DraftsUtils by channel id.
 */
package com.dravoria.messaging.models;

import com.google.firebase.firestore.ListenerRegistration;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.chat.channels.DraftsUtils;

public class Member {

    /**
     * Stored channel-type values. PRIVATE and GROUP hold strings that differ from their constant
     * names, so compare against the constants, not the names.
     */
    public static final String OFFICIAL = "OFFICIAL";
    public static final String DRAFT = "DRAFT";
    public static final String PRIVATE = "DIRECT_MESSAGE";
    public static final String GROUP = "CUSTOM";
    public static final String ORDER = "ORDER";

    private String memberUID;
    private String displayName;
    private String channelUID;
    private Message lastMessage;
    private Message lastMessageRead;
    private int unreadMessages;
    private String channelType;
    private boolean isPinned;
    private boolean isMuted;

    private ListenerRegistration mListener;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName(){
        return this.displayName;
    }

    public String getChannelUID() {
        return channelUID;
    }

    public void setChannelUID(String uid) {
        this.channelUID = uid;
    }

    public String getFriendlyName() {
        return getDisplayName();
    }

    public boolean isOfficial() {
        return channelType.equals(OFFICIAL);
    }

    public boolean isGroup() {
        return channelType.equals(GROUP);
    }

    public boolean isPrivate() {
        return channelType.equals(PRIVATE);
    }

    public boolean isOrder() {
        return channelType.equals(ORDER);
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelType(){
        return channelType;
    }

    public void setMemberUID(String memberUID) {
        this.memberUID = memberUID;
    }

    public String getMemberUID() {
        return memberUID;
    }

    public void addListener(ChannelListener listener){
        // Each call replaces the kept registration, so removeListener cancels only the most recent
        // one.
        mListener = ApiFacade.setChatMessagesListener(this, listener);
    }

    public void removeListener(ChannelListener listener){
        // Does nothing when no listener was ever added.
        if(mListener != null)
            mListener.remove();
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public boolean isPinned(){
        return isPinned;
    }

    public void setIsPinned(boolean isPinned){
        this.isPinned = isPinned;
    }

    public void setUnreadMessages(int unreadMessages){
        this.unreadMessages = unreadMessages;
    }

    public int getUnreadMessages(){
        return unreadMessages;
    }

    public void setLastMessageRead(Message lastMessageRead) {
        this.lastMessageRead = lastMessageRead;
    }

    public Message getLastMessageRead() {
        return lastMessageRead;
    }

    /**
     * Returns false only when both messages are known and equal by uid, so a missing read marker
     * or a missing last message counts as possibly unread. A last-read uid of "m7" with a last uid
     * of "m9" gives true, and "m9" for both gives false.
     */
    public boolean possibleHasUnreadMessages() {
        if(lastMessageRead != null && lastMessage != null) {
            return !lastMessageRead.equals(lastMessage);
        }
        return true;
    }

    public void setIsMuted(boolean isMuted) {
        this.isMuted = isMuted;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean hasDraft() {
        return DraftsUtils.hasDraft(channelUID);
    }

    /**
     * Callbacks for a channel's message listener: one call per added message, and one when loading
     * ends, with a boolean result.
     */
    public interface ChannelListener{
        void onMessageAdded(Message message);
        void onLoadMessagesEnd(boolean result);
    }
}
