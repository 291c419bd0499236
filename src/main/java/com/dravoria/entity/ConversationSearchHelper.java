/*
 * Tracks paging and filter state for conversation searches and turns that state into a
 * Conversation used as the query object. Callers construct it with a start page and optional
 * filters. They advance with incrementPage and may flag a reset. buildConversation copies the
 * filters across each time it is called.
 */
package com.dravoria.entity;

public class ConversationSearchHelper {
    private int page;
    private String filterBy;
    private String filterType;
    private String status;
    private String keyword;

    /**
     * Starts false; only setReset changes it.
     */
    private boolean reset = false;

    public ConversationSearchHelper(int page) {
        this.page = page;
    }

    public ConversationSearchHelper(int page, String filterBy, String filterType) {
        this.page = page;
        this.filterBy = filterBy;
        this.filterType = filterType;
    }

    public ConversationSearchHelper(int page, String filterBy, String filterType, String status) {
        this.page = page;
        this.filterBy = filterBy;
        this.filterType = filterType;
        this.status = status;
    }

    public ConversationSearchHelper(int page, String filterBy, String filterType, String status, String keyword) {
        this.page = page;
        this.filterBy = filterBy;
        this.filterType = filterType;
        this.status = status;
        this.keyword = keyword;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean isReset() {
        return reset;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getFilterBy() {
        return filterBy;
    }

    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Increments first and returns the new value, so a helper at page 1 returns 2.
     */
    public int incrementPage() {
        page++;
        return page;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Copies only non-null, non-empty filters, so an empty string leaves that field null on the
     * Conversation. Page and reset are not carried over.
     */
    public Conversation buildConversation() {
        Conversation conversation = new Conversation();
        if (filterBy != null && !filterBy.isEmpty()) {
            conversation.setFilterBy(filterBy);
        }
        if (filterType != null && !filterType.isEmpty()) {
            conversation.setFilterType(filterType);
        }
        if (status != null && !status.isEmpty()) {
            conversation.setStatus(status);
        }
        if (keyword != null && !keyword.isEmpty()) {
            conversation.setKeyword(keyword);
        }
        return conversation;
    }

    /**
     * Returns an empty string because nothing is appended.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        return builder.toString();
    }
}
