package com.dravoria.messaging.chat.channels;

public class Filter {

    private String title;
    private final int iconResource;
    private int unreadMessages;
    private boolean isSelected;
    private final String type;

    public Filter(String title, int iconResource, String type) {
        this.title = title;
        this.iconResource = iconResource;
        this.type = type;
    }

    public int getIconResource() {
        return iconResource;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * ChannelAdapter.filter compares this with the channel type. The value "DRAFT" instead matches
     * channels that have a draft.
     */
    public String getType() {
        return type;
    }

    public void updateMessageCount(int unreadMessagesCount) {
        // This adds to a running total that only clearMessageCount resets. hasUnreadMessages is
        // true only when the total is positive.
        unreadMessages += unreadMessagesCount;
    }

    public void clearMessageCount() {
        unreadMessages = 0;
    }

    public boolean hasUnreadMessages() {
        return unreadMessages > 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
