/*
 * Robolectric tests of the highlights tab, which pages its feed by adding ?page=N to one endpoint
 * and asks for the next page when the list is scrolled to its end. Setup launches the app through
 * RadioHost, selects tab 2 and waits for the five rows of page 1. The feed helper filters the
 * station API's recorded requests down to this endpoint, so tests can assert exactly which pages
 * were asked for and in what order. Other tests replace a page's response to shape the list, then
 * refresh it, open a detail fragment in the tab's container, or run the shared recycled-row
 * category check.
 */
package com.torvalio.radiosines.Highlights;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvalio.radiosines.R;
import com.torvalio.radiosines.RadioHost;
import com.torvalio.radiosines.RecycledRows;
import com.torvalio.radiosines.StationApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HighlightsFragmentTest {
    /**
     * Base endpoint; page 1 is requested with no query and later pages add ?page=N.
     */
    private static final String URL = "http://www.onda-local.example/api/v1/highlights";
    private final RadioHost host = new RadioHost();
    private ViewGroup root;
    private RecyclerView list;

    @Before
    public void setUp() {
        host.launch();
        host.selectTab(2);
        root = host.activity.findViewById(R.id.fragment_highlights);
        list = root.findViewById(R.id.articles_recyclerView);
        // Page 1 of the default data holds five rows.
        waitForRows(5);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private List<String> feed() {
        return host.api.requests().stream().filter(u -> u.startsWith(URL)).collect(Collectors.toList());
    }

    /** Waits until the list holds this many rows, laid out. */
    private void waitForRows(int rows) {
        // The adapter count can change before layout, so the extra idle lets the RecyclerView lay
        // out the new rows and their holders can be found.
        assertTrue(host.idleUntil(() -> list.getAdapter().getItemCount() == rows, 10000));
        host.idle(300);
    }

    private void scrollToEnd() {
        // Jumping to the last position is what makes the scroll listener ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.idle(300);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void listsHighlightsPageByPage() {
        // Only page 1 was requested during setup, because five rows never reached the end of the
        // list.
        assertEquals(Arrays.asList(URL), feed());
        assertEquals("Festival do Mar anuncia cartaz", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.title));
        scrollToEnd();
        // Page 2 adds two rows: 5 + 2 = 7.
        waitForRows(7);
        scrollToEnd();
        assertEquals("Arte urbana no bairro dos pescadores", text(list.findViewHolderForAdapterPosition(6).itemView, R.id.title));
        // Page 3 is empty: the list stays.
        assertTrue(host.idleUntil(() -> feed().size() == 3, 10000));
        // A further second gives a wrongly issued page 4 request time to appear before the exact
        // list is compared.
        host.idle(1000);
        assertEquals(Arrays.asList(URL, URL + "?page=2", URL + "?page=3"), feed());
        // The empty page leaves the count at 7, keeps the list shown and shows no error view.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void refreshStartsAgainFromPageOne() throws Exception {
        // A page 2 of all 7 highlights: 12 rows, too many for the end to come near, so no page 3.
        host.api.respond(URL + "?page=2", 200,
                new String(Files.readAllBytes(StationApi.DATA.resolve("highlights.json")), StandardCharsets.UTF_8));
        // With page 2 answered by the full seven-item file, the list grows to 5 + 7 = 12 rows.
        scrollToEnd();
        waitForRows(12);
        list.scrollToPosition(0);
        host.idle(300);
        // Clearing here means the final feed check covers only requests made after the refresh.
        host.api.clearRequests();
        root.findViewById(R.id.action_refresh).performClick();
        // Refresh drops back to page 1's five rows instead of keeping all twelve.
        waitForRows(5);
        scrollToEnd();
        waitForRows(12);
        // Only page 1 and then page 2: after the refresh the listener's page counter restarted
        // rather than asking for page 3.
        assertEquals(Arrays.asList(URL, URL + "?page=2"), feed());
    }

    @Test
    public void tapOpensDetailThatSharesTheLinkAndCloses() {
        // Row 1 is the second highlight in the default data.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.idle(1000);
        // The detail replaces the list inside the same container, so it is found by the tab's
        // fragment_highlights id.
        Fragment detail = host.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_highlights);
        assertTrue(detail instanceof HighlightsDetailFragment);
        View view = detail.getView();
        assertEquals("Reportagem: uma noite na traineira", text(view, R.id.titulo));
        assertEquals("Com os pescadores.", text(view, R.id.description));
        assertEquals("A bordo da Estrela do Norte.", text(view, R.id.texto));

        ViewGroup toolbar = view.findViewById(R.id.toolbar);
        View close = null;
        // ImageButton extends ImageView, so it must be tested first: the ImageButton is kept as
        // the close button, and a plain ImageView is the share action, clicked at once.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                close = child;
            } else if (child instanceof ImageView) {
                child.performClick();
            }
        }
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://www.onda-local.example/noticias/2", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Reportagem: uma noite na traineira", send.getStringExtra(Intent.EXTRA_SUBJECT));

        close.performClick();
        host.idle(1000);
        // Once closed, no fragment is left in the container and only the list's original child
        // remains.
        assertNull(host.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_highlights));
        assertEquals(1, root.getChildCount());
        assertTrue(list.isShown());
    }

    @Test
    public void aHolderReboundToARowWithoutCategoryHidesTheLabel() {
        // Row 0 has a category and row 1 has none, the pair the shared rebound check needs.
        host.api.respond(URL, 200, "{\"highlights\":[{\"id\":\"1\",\"title\":\"A\",\"category\":\"Mar\","
                + "\"category_coloy\":\"#00838F\"},{\"id\":\"2\",\"title\":\"B\"}]}");
        // An empty page 2 keeps the list at exactly two rows if scrolling reaches the end.
        host.api.respond(URL + "?page=2", 200, "{\"highlights\":[]}");
        root.findViewById(R.id.action_refresh).performClick();
        waitForRows(2);
        RecycledRows.assertReboundHolderHidesCategory(list);
    }
}
