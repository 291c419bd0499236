/*
 * Carries the page number and filter settings of a repair order search and turns them into a
 * RepairOrder that holds those filters. Each constructor sets a larger subset of filterBy, status,
 * searchWord and searchFilter, and any field not passed stays null. incrementPage moves the
 * counter forward for fetching the next page, and the reset flag is stored only for callers to
 * read. buildRo copies only the non-empty settings onto a fresh RepairOrder.
 */
package com.dravoria.entity;

public class RoSearchHelper {
    private int page;
    private String filterBy;
    private String status;
    private String searchWord;
    private String searchFilter;
    /**
     * Starts false and changes only through setReset.
     */
    private boolean reset = false;

    public RoSearchHelper(int page) {
        this.page = page;
    }

    public RoSearchHelper(int page, String filterBy) {
        this.page = page;
        this.filterBy = filterBy;
    }

    public RoSearchHelper(int page, String filterBy, String status) {
        this.page = page;
        this.filterBy = filterBy;
        this.status = status;
    }

    /**
     * Takes the search settings without a status, so status stays null and buildRo leaves the
     * order status key unset.
     */
    public RoSearchHelper(int page,  String filterBy, String searchWord, String searchFilter) {
        this.page = page;
        this.filterBy = filterBy;
        this.searchWord = searchWord;
        this.searchFilter = searchFilter;
    }


    public RoSearchHelper(int page, String filterBy, String status, String searchWord, String searchFilter) {
        this.page = page;
        this.filterBy = filterBy;
        this.status = status;
        this.searchWord = searchWord;
        this.searchFilter = searchFilter;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getSearchFilter() {
        return searchFilter;
    }

    public void setSearchFilter(String searchFilter) {
        this.searchFilter = searchFilter;
    }

    /**
     * Pre-increments, so the new value is both stored and returned: from page 3 this returns 4.
     */
    public int incrementPage() {
        return ++page;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean isReset() {
        return reset;
    }

    /**
     * Each setting is copied only when it is non-null and non-empty, so an empty string acts like
     * an absent one. With filterBy null, status "" and searchWord "brake", only the search word is
     * set and the other fields keep whatever a new RepairOrder holds. Status goes to the order
     * status key, not a field named status.
     */
    public RepairOrder buildRo() {
        RepairOrder repairOrder = new RepairOrder();
        if (filterBy != null && !filterBy.isEmpty()) {
            repairOrder.setFilterBy(filterBy);
        }
        if (status != null && !status.isEmpty()) {
            repairOrder.setOrderStatusKey(status);
        }
        if (searchWord != null && !searchWord.isEmpty()) {
            repairOrder.setSearchWord(searchWord);
        }
        if (searchFilter != null && !searchFilter.isEmpty()) {
            repairOrder.setSearchFilter(searchFilter);
        }

        return repairOrder;
    }


    @Override
    public String toString() {
        // Lists every field, including reset, so the whole search state shows in logs.
        return "RoSearchHelper{" +
                "page=" + page +
                ", filterBy='" + filterBy + '\'' +
                ", status='" + status + '\'' +
                ", searchWord='" + searchWord + '\'' +
                ", searchFilter='" + searchFilter + '\'' +
                ", reset=" + reset +
                '}';
    }
}
