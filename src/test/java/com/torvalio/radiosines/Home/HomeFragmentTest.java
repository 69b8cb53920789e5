/*
 * Robolectric tests of the home tab, whose outer RecyclerView holds a featured row, a today row
 * and one row per latest section, each row carrying its own inner RecyclerView. The helpers scroll
 * the outer list to a row so that its holder exists and then reach into that row's inner list, so
 * an item is addressed by a (row, position) pair. Some tests swap in a fresh station API with a
 * custom latest body before launch, to drive the error view, retry, refresh and the
 * recycled-holder category rule.
 */
package com.torvalio.radiosines.Home;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torvalio.radiosines.News.NewsDetailFragment;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.RadioHost;
import com.torvalio.radiosines.RecycledRows;
import com.torvalio.radiosines.StationApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {
    /**
     * The single endpoint the home tab loads; its body carries the featured, today and latest
     * sections.
     */
    private static final String LATEST = "http://www.onda-costeira.example/api/v1/latest";
    private final RadioHost host = new RadioHost();

    @After
    public void tearDown() {
        host.close();
    }

    private void launchAndLoad() {
        host.launch();
        // The load counts as done once the adapter is set, since the list has none before the
        // first response is bound.
        assertTrue(host.idleUntil(() -> list().getAdapter() != null, 10000));
    }

    private RecyclerView list() {
        return host.activity.findViewById(R.id.fragment_home).findViewById(R.id.articles_recyclerView);
    }

    /** The home list's row, scrolled into view. */
    private View row(int row) {
        // Holders exist only for laid-out rows, so the row is scrolled into view and laid out
        // first; otherwise findViewHolderForAdapterPosition returns null.
        list().scrollToPosition(row);
        host.idle(300);
        return list().findViewHolderForAdapterPosition(row).itemView;
    }

    /** An item of the inner list in a row of the home list. */
    private View item(int row, int pos) {
        RecyclerView inner = row(row).findViewById(R.id.inner_recyclerView);
        return inner.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsFeaturedCardTodayListAndOneRowPerLatest() {
        launchAndLoad();
        // One featured row, one today row and two latest rows make 4.
        assertEquals(4, list().getAdapter().getItemCount());
        CardView card = (CardView) item(0, 0);
        // The featured card takes its background colour from the feed data.
        assertEquals(Color.parseColor("#0D47A1"), card.getCardBackgroundColor().getDefaultColor());
        assertEquals("Porto de pesca recebe nova lota", text(card, R.id.title));
        RecyclerView today = row(1).findViewById(R.id.inner_recyclerView);
        assertEquals(2, today.getAdapter().getItemCount());
        assertEquals("Sardinhada solidária junta 600 pessoas", text(item(1, 1), R.id.title));
        // Latest rows show their section title in the day view.
        assertEquals("Região", text(row(2), R.id.day));
        assertEquals("Mar e Desporto", text(row(3), R.id.day));
    }

    @Test
    public void tapOpensNewsDetailAndCloseReturnsToList() {
        launchAndLoad();
        ViewGroup root = host.activity.findViewById(R.id.fragment_home);
        // Each entry is {outer row, inner position, expected title}, covering the featured card, a
        // today item and an item in the second latest row.
        Object[][] taps = {{0, 0, "Porto de pesca recebe nova lota"},
                {1, 1, "Sardinhada solidária junta 600 pessoas"},
                {3, 1, "Campeonato de surf traz 120 atletas"}};
        for (Object[] tap : taps) {
            item((Integer) tap[0], (Integer) tap[1]).performClick();
            host.idle(1000);
            Fragment detail = host.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
            assertTrue(detail instanceof NewsDetailFragment);
            // The detail replaces the home list inside the fragment_home container.
            assertEquals(tap[2], text(detail.getView(), R.id.titulo));

            ViewGroup toolbar = detail.getView().findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // The ImageButton in the toolbar is the close button.
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick();
                }
            }
            host.idle(1000);
            assertNull(host.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_home));
            // Only the list's original child remains after the detail is removed.
            assertEquals(1, root.getChildCount());
        }
    }

    @Test
    public void feedWithNeitherFeaturedNorLatestShowsErrorAndRetryLoadsAgain() {
        // The API is replaced before launch, so the custom response applies from the very first
        // request.
        host.api = StationApi.start();
        // The body has only a today section, with no featured and no latest sections.
        host.api.respond(LATEST, 200, "{\"today\":[{\"id\":\"2\",\"title\":\"Aviso amarelo no mar\"}]}");
        host.launch();
        View root = host.activity.findViewById(R.id.fragment_home);
        View error = root.findViewById(R.id.error_view);
        assertTrue(host.idleUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, list().getVisibility());

        // reset drops the custom response, so the retry gets the full default feed.
        host.api.reset();
        root.findViewById(R.id.error_retry).performClick();
        assertTrue(host.idleUntil(() -> list().getAdapter() != null, 10000));
        // Exactly two requests: the first load, which failed, and the retry.
        assertEquals(2, host.api.requests().stream().filter(LATEST::equals).count());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(4, list().getAdapter().getItemCount());

        // A failed refresh hides the list that was shown.
        host.api.respond(LATEST, 500, "{}");
        // Refresh meets the 500 just set, so the list that was visible must hide behind the error
        // view.
        root.findViewById(R.id.action_refresh).performClick();
        assertTrue(host.idleUntil(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void anItemHolderReboundToNewsWithoutCategoryHidesTheLabel() {
        // Two news items, the first with a category and the second without, reused for the today
        // list and for the single latest section.
        String news = "[{\"id\":\"1\",\"title\":\"A\",\"category\":\"Mar\",\"category_coloy\":\"#00838F\"},"
                + "{\"id\":\"2\",\"title\":\"B\"}]";
        host.api = StationApi.start();
        host.api.respond(LATEST, 200, "{\"today\":" + news + ",\"latest\":[{\"title\":\"Região\",\"news\":" + news + "}]}");
        launchAndLoad();
        // Row 0 is the today list here, since the body has no featured section.
        for (int row = 0; row < 2; row++) { // the today list, then the latest row
            RecycledRows.assertReboundHolderHidesCategory(row(row).findViewById(R.id.inner_recyclerView));
        }
    }
}
