/*
 * Unit test of the endless scroll listener's page counting, run without a real RecyclerView. An
 * anonymous LinearLayoutManager reports the item count and the last visible position from two
 * fields, and onLoadMore records each page it is asked for. scroll sets those fields and fires
 * onScrolled with a downward dy of 1.
 */
package com.torvalio.radiosines.News.Classes;

import android.support.v7.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {
    private int items, lastVisible;
    private final List<Integer> pages = new ArrayList<>();
    private final EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(
            new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
                @Override public int getItemCount() { return items; }
                @Override public int findLastVisibleItemPosition() { return lastVisible; }
            }) {
        @Override public void onLoadMore(int page, int totalItemsCount) { pages.add(page); }
    };

    private void scroll(int count, int last) {
        items = count;
        lastVisible = last;
        // The RecyclerView argument is null, so only the stubbed layout manager supplies state.
        listener.onScrolled(null, 0, 1);
    }

    @Test
    public void asksEachNextPageOnceItArrivesAndPage2AgainAfterRefresh() {
        scroll(0, -1);      // page 1 not there yet
        scroll(5, 0);       // page 1 arrived, far from the end
        assertEquals(Arrays.asList(), pages);
        scroll(5, 2);
        scroll(5, 4);       // page 2 asked, not arrived
        assertEquals(Arrays.asList(2), pages);
        // Ten items means page 2 arrived, and reaching the end asks for page 3; repeating the same
        // scroll adds nothing.
        scroll(10, 9);
        scroll(10, 9);
        assertEquals(Arrays.asList(2, 3), pages);
        // The count falling from 10 to 5 is read as a reset, so numbering restarts and page 2 is
        // asked for again.
        scroll(5, 4);       // a refresh brought back page 1 alone
        assertEquals(Arrays.asList(2, 3, 2), pages);
    }
}
