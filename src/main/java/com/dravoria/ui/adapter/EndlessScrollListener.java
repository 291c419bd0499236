package com.dravoria.ui.adapter;

import android.widget.AbsListView;

/**
 * Calls onLoadMore when the list scrolls within visibleThreshold items of its end, until
 * totalResults items are loaded.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private int visibleThreshold;
	// The current offset index of data you have loaded
	private int currentPage;
	// The total number of items in the dataset after the last load
	private int previousTotalItemCount = 0;
	// True if we are still waiting for the last set of data to load.
	private boolean loading = true;
	// Sets the starting page index
	private int startingPageIndex;
	private int totalResults = 0;
	private int excludeFromCount = 0;

	public EndlessScrollListener(int visibleThreshold, int startPage) {
		this.visibleThreshold = visibleThreshold;
		this.startingPageIndex = startPage;
		this.currentPage = startPage;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    // Rows set through setExcludeFromCount are subtracted first, so every comparison below
	    // counts data rows only.
	    totalItemCount = totalItemCount - excludeFromCount;
		// If the total item count dropped below the previous one, assume the
		// list is invalidated and should be reset back to initial state
		if (totalItemCount < previousTotalItemCount) {
			this.currentPage = this.startingPageIndex;
			this.previousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) {
				this.loading = true;
			}
		}
		// If it’s still loading, we check to see if the dataset count has
		// changed, if so we conclude it has finished loading and update the
		// current page number and total item count.
		if (loading && (totalItemCount > previousTotalItemCount)) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}

		// If it isn’t currently loading, we check to see if we have breached
		// the visibleThreshold and need to reload more data.
		// If we do need to reload some more data, we execute onLoadMore to
		// fetch the data.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
			// totalResults starts at 0, so nothing loads until setTotalResults is called.
			if (totalItemCount < totalResults) {
				// With startPage 0, the first data arrival raises currentPage to 1, so the first
				// request asks for page 2.
				onLoadMore(currentPage + 1, totalItemCount);
				loading = true;
			}
		}
	}

	// Defines the process for actually loading more data based on page
	public abstract void onLoadMore(int page, int totalItemsCount);

	public void setTotalResults(int totalResults) {
		this.totalResults = totalResults;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setExcludeFromCount(int excludeFromCount) {
        this.excludeFromCount = excludeFromCount;
    }

	public void reset() {
		// Resets to 0, not to startingPageIndex, and also clears the excluded count.
		currentPage = 0;
		previousTotalItemCount = 0;
		excludeFromCount = 0;
		loading = true;
	}
}
