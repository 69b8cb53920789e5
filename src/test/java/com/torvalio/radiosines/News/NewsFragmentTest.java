/*
 * Robolectric tests of the news tab's paged list, whose pages come from one endpoint with ?page=N
 * added after the first. open launches the app, gives three seconds of looper time for page 1 and
 * then selects tab 1; tests that need other responses install a fresh station API before calling
 * it. scrollToEnd jumps to the last row, waits for the given page's request and returns the row
 * count once the answer is bound, so pages are checked as running totals.
 */
package com.torvalio.radiosines.News;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvalio.radiosines.R;
import com.torvalio.radiosines.RadioHost;
import com.torvalio.radiosines.StationApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewsFragmentTest {
    private static final String NEWS = "http://www.onda-portal.example/api/v1/news";
    private final RadioHost host = new RadioHost();
    private View tab;
    private RecyclerView list;

    @After
    public void tearDown() {
        host.close();
    }

    private void open() {
        host.launch();
        // Page 1 loads while the tab is not yet shown, so it is awaited before the tab is
        // selected.
        host.idle(3000);
        host.selectTab(1);
        tab = host.activity.findViewById(R.id.fragment_news);
        list = tab.findViewById(R.id.articles_recyclerView);
    }

    private int count() {
        return list.getAdapter().getItemCount();
    }

    /** Scrolls to the last row and waits until the next page is asked for and answered. */
    private int scrollToEnd(int page) {
        list.scrollToPosition(count() - 1);
        // Fails unless the scroll made the listener ask for exactly this page number within three
        // seconds.
        assertTrue(host.idleUntil(() -> host.api.requests().contains(NEWS + "?page=" + page), 3000));
        // One more second so the response is parsed and appended before the count is read.
        host.idle(1000);
        return count();
    }

    private String title(int position) {
        // Rows off screen have no holder, so the row is scrolled into view first.
        list.scrollToPosition(position);
        host.idle(200);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void listsFirstPageAndAppendsNextPagesOnScroll() {
        open();
        assertEquals(5, count());
        assertEquals("Porto de pesca recebe nova lota", title(0));
        // Page 2 adds five rows: 10.
        assertEquals(10, scrollToEnd(2));
        assertEquals("Autocarro liga praia e estação", title(5));
        // Page 3 adds two more: 12.
        assertEquals(12, scrollToEnd(3));
        assertEquals("Câmara aprova orçamento para 2027", title(11));
    }

    @Test
    public void emptyLaterPageKeepsListWithoutError() {
        host.api = StationApi.start();
        // Only page 2 changes, and page 1 keeps its default five items.
        host.api.respond(NEWS + "?page=2", 200, "{\"news\":[]}");
        open();
        // The empty page is requested but adds nothing, so the count stays at 5.
        assertEquals(5, scrollToEnd(2));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void failedFirstLoadShowsErrorViewAndRetryLoads() {
        host.api = StationApi.start();
        host.api.respond(NEWS, 500, "{}");
        open();
        View error = tab.findViewById(R.id.error_view);
        // The 500 on page 1 shows the error view straight after open, with no extra wait.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // With the default responses back, the retry can succeed.
        host.api.reset();
        error.findViewById(R.id.error_retry).performClick();
        // Retry reloads page 1's five rows.
        assertTrue(host.idleUntil(() -> count() == 5, 3000));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
