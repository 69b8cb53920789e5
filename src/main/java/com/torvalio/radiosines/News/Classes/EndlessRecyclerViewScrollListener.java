package com.torvalio.radiosines.News.Classes;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the last visible row comes within a few rows of the end, once per
 * page that has arrived. The fragments load page 1 themselves, so the first page asked for is 2.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    // How many rows may still lie below the last visible one before the next page is asked for.
    private static final int VISIBLE_THRESHOLD = 3;
    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int previousTotalItemCount = 0;
    // True while a page has been asked for (or page 1 is awaited) and has not arrived yet.
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();

        // Fewer rows than before means the list was refreshed: start again from page 1.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 1;
            previousTotalItemCount = totalItemCount;
            // After a refresh to zero rows, it waits for page 1 again. With rows left, the next
            // test may ask for page 2 at once.
            loading = totalItemCount == 0;
        }
        // More rows than before means the page asked for has arrived.
        if (loading && totalItemCount > previousTotalItemCount) {
            // Only a growing row count clears loading. A page that arrives empty leaves no further
            // requests until a refresh.
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 20 rows and row 17 the last visible, 17 + 3 >= 20, so the next page is asked for.
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
            currentPage++;
            loading = true;
            // The second argument is the row count when the request is made.
            onLoadMore(currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
