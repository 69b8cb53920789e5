/*
 * Robolectric tests of the news detail screen, reached the way a user reaches it. Setup launches
 * the app, allows three seconds for the news tab to load, selects tab 1, taps the first row and
 * keeps the detail fragment's view for the tests. The tests check the text, authors and gallery
 * bound from that item, that tapping an audio entry makes the shared playback service play that
 * file as non-live audio, and that share sends the item's link through a chooser intent.
 */
package com.torvalio.radiosines.News;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvalio.radiosines.R;
import com.torvalio.radiosines.RadioHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RadioHost.PhoneAudioTrack.class)
public class NewsDetailFragmentTest {
    private final RadioHost host = new RadioHost();
    private View detail;

    /** Opens news 1 (the first row of the Notícias list) with a tap. */
    @Before
    public void openNews1() {
        host.launch();
        // Three seconds of looper time so the first news page is loaded before the tab is
        // selected.
        host.idle(3000);
        host.selectTab(1);
        RecyclerView list = host.activity.findViewById(R.id.fragment_news).findViewById(R.id.articles_recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.idle(1000);
        android.support.v4.app.Fragment shown = host.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_news);
        // The detail replaces the list inside the fragment_news container, so it is looked up by
        // that id.
        assertTrue(shown instanceof NewsDetailFragment);
        detail = shown.getView();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void showsTheNewsWithAuthorsAndGallery() {
        assertEquals("Porto de pesca recebe nova lota", text(R.id.titulo));
        assertEquals("12 Dez 2026", text(R.id.published_date));
        assertEquals("Obra pronta em março.", text(R.id.description));
        assertEquals("A lota abre em março, com leilão eletrónico.", text(R.id.texto));
        // Authors are added as child views of a plain ViewGroup, so its child count is the number
        // of authors, two here.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.authors)).getChildCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.gallery_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void tapOnAudioPlaysItsFile() {
        String file = "http://www.onda-portal.example/audio/n1.mp3";
        View row = detail.findViewById(R.id.fragment_news_detail_audio_row);
        // The default item has an audio file, so its audio row must be visible.
        assertEquals(View.VISIBLE, row.getVisibility());
        RecyclerView audio = row.findViewById(R.id.audio_recyclerView);
        audio.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Playback starts asynchronously, so the test waits up to ten seconds for the service.
        assertTrue(host.idleUntil(() -> host.service.isPlaying, 10000));
        assertEquals(file, host.service.currentUrl);
        assertFalse(host.service.isLiveAudio);
        // The request log shows that the player actually fetched the file from the station API.
        assertTrue(host.api.requests().contains(file));
    }

    @Test
    public void shareSendsTheNewsLinkThroughAChooser() {
        ViewGroup toolbar = detail.findViewById(R.id.toolbar);
        View share = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // ImageButton is also an ImageView, so it is left out to pick the share view rather
            // than the close button.
            if (child instanceof ImageView && !(child instanceof ImageButton)) share = child;
        }
        share.performClick();
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the item's web link.
        assertEquals("http://www.onda-portal.example/noticias/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
