/*
 * Wraps a channel Member for list display, or stands alone as a section header whose kind is given
 * by wrapperType. Each accessor falls back to an empty string, null or false when no member is
 * set, so header rows can be queried the same way as channel rows.
 */
package com.dravoria.messaging.chat.channels;

import com.dravoria.messaging.models.Member;

public class WrapperChannel {
    public static final int TYPE_CHANNEL = 0;
    public static final int TYPE_HEADER_ALL = 1;
    public static final int TYPE_HEADER_PINNED = 2;

    private Member member;
    private int wrapperType;

    /**
     * Position is only stored as callers set it; nothing here derives it.
     */
    private int position;

    /**
     * The no-arg constructor leaves wrapperType at 0, which equals TYPE_CHANNEL.
     */
    public WrapperChannel() {

    }

    public WrapperChannel(int wrapperType) {
        this.wrapperType = wrapperType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * A header yields an empty name, while getUniqueName and getChannelType yield null for it.
     */
    public String getFriendlyName() {
        return member != null ? member.getFriendlyName() : "";
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public Member getMember() {
        return member;
    }

    public String getUniqueName() {
        return member != null ? member.getChannelUID() : null;
    }

    public boolean isPinned() {
        return member != null && member.isPinned();
    }

    public boolean isMuted() {
        return member != null && member.isMuted();
    }

    public String getChannelType() {
        return member != null ? member.getChannelType() : null;
    }

    public boolean hasDraft() {
        return member != null && member.hasDraft();
    }

    public int getWrapperType() {
        return wrapperType;
    }
}
