package com.dravoria.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the search results (marker) for results in a particular page in
 * the result set
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResults<T> {

	/**
	 * The total number of results for the search.
	 */
	private long totalResults;
	/**
	 * The current page of the result set.
	 */
	private int currPage;

	/**
	 * The page size of the result set. This is the number of results returned in
	 * each page of the result set.
	 */
	private int pageSize;

	/**
	 * The total number of page links that are rendered on a page.
	 */
	private int numLinks;

	/**
	 * The time taken for the search in milliseconds.
	 */
	private long searchTime;

	private List<T> results;

	public SearchResults() {

	}

	/**
	 * Only this constructor creates the results list. The no-argument one leaves it null.
	 */
	public SearchResults(int pageSize, int numLinks) {
		this.pageSize = pageSize;
		this.numLinks = numLinks;
		this.results = new ArrayList<T>();
	}

	/**
	 * Get the start index of a particular page of the result set
	 * 
	 * @return start index
	 */
	public final int getStartIndex() {
		// Pages are 1-based: with page size 10, page 3 starts at index 20. Page 0 or below clamps
		// to 0.
		int startIndex = (currPage - 1) * pageSize;
		if (startIndex < 0) {
			startIndex = 0;
		}
		// clamp to the last page when the page runs past the total results
		if (startIndex + pageSize > totalResults) {
			// Integer division rounds down to the start of the last page: 25 results at page size
			// 10 gives 20.
			startIndex = (int) ((totalResults - 1) / pageSize) * pageSize;
		}
		return startIndex;
	}

	/**
	 * Get the end index of a particular page in the result set
	 * 
	 * @return end index
	 */
	public final int getEndIndex() {
		// Uses the loaded results, not pageSize, so a short last page ends early: start 20 with 5
		// results gives 24. An empty page clamps to 0.
		int endIndex = getStartIndex() + getDisplayedResultsCount() - 1;
		if (endIndex < 0) {
			endIndex = 0;
		}
		return endIndex;
	}

	/**
	 * Get the total pages in the result set
	 * 
	 * @return total pages
	 */
	public final int getTotalPages() {
		// A page size of 0 counts as one page.
		if (pageSize == 0) {
			return 1;
		} else {
			int pages = (int) (totalResults / pageSize);
			// Rounds up: 25 results at 10 per page gives 3 pages.
			return totalResults % pageSize != 0 ? pages + 1 : pages;
		}
	}

	/**
	 * Get the start page (marker) of the result set rendered on a page.
	 * 
	 * @return start page
	 */
	public final int getStartPage() {
		// Centres the link window on the current page: page 7 with 5 links starts at 5.
		int startPage = currPage - (numLinks / 2);

		// An empty result set reports start page 0.
		if (getTotalResults() == 0) {
			return 0;
		}

		// all pages cannot fill in numLink
		if (startPage + numLinks - 1 > getTotalPages()) {
			// Shifts the window left so it ends on the last page: 8 pages, 5 links and page 7 give
			// start 4 instead of 5.
			startPage = getTotalPages() - (numLinks - 1);
		}

		// With fewer pages than links the shift can go below 1, so it is clamped here.
		if (startPage < 1) {
			startPage = 1;
		}

		return startPage;
	}

	/**
	 * Get the end page (marker) of the result set rendered on a page
	 * 
	 * @return end page
	 */
	public final int getEndPage() {
		// Capped at the last page: 3 pages and 5 links give start 1 and end 3.
		int endPage = getStartPage() + numLinks - 1;
		int lastPage = this.getTotalPages();
		if (endPage > lastPage) {
			endPage = lastPage;
		}

		return endPage;
	}

	public final long getTotalResults() {
		return totalResults;
	}

	public final void setTotalResults(long totalResults) {
		this.totalResults = totalResults;
	}

	public final int getCurrPage() {
		return currPage;
	}

	public final void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	public final int getPageSize() {
		return pageSize;
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public final int getNumLinks() {
		return numLinks;
	}

	public final void setNumLinks(int numLinks) {
		this.numLinks = numLinks;
	}

	public final long getSearchTime() {
		return searchTime;
	}

	public final void setSearchTime(long searchTime) {
		this.searchTime = searchTime;
	}

	public final int getDisplayedResultsCount() {
		return results == null ? 0 : results.size();
	}

	public final void addResults(T newResult) {
		if (results == null) {
			results = new ArrayList<T>();
		}
		results.add(newResult);
	}

	/**
	 * Creates the list if it is null before inserting. position must lie in 0..size, else
	 * ArrayList throws IndexOutOfBoundsException.
	 */
	public final void addResults(T newResult, int position) {
		if (results == null) {
			results = new ArrayList<T>();
		}
		results.add(position, newResult);
	}

	public final void addResults(List<T> newResults) {
		if (results == null) {
			results = new ArrayList<T>();
		}
		results.addAll(newResults);
	}

	/**
	 * Returns the field itself, so changes made by callers show up in getDisplayedResultsCount.
	 */
	public final List<T> getResults() {
		return results;
	}

	public void setResults(List<T> results) {
		this.results = results;
	}
}
