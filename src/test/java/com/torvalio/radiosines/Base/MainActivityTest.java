/*
 * Robolectric tests of the main screen and its link to the audio playback service, on a fixed
 * phone-sized configuration with RadioHost's audio track shadow. Each test starts from a RadioHost
 * that launches the activity, advances the looper, and exposes the bound service plus a local
 * station API that records every requested URL. The plays helper is the usual step: clear the
 * recorded requests, perform a UI action, wait until the service plays and the URL was fetched,
 * then idle so the service's report can update the views. Extra activities built in some tests run
 * beside the host's own and share its service.
 */
package com.torvalio.radiosines.Base;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.scwang.wave.MultiWaveHeader;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.RadioHost;
import com.torvalio.radiosines.StationApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RadioHost.PhoneAudioTrack.class)
public class MainActivityTest {
    /**
     * An episode URL that is not the live stream, used to move the service from live to on-demand
     * playback.
     */
    private static final String EPISODE = "http://www.radio.example/podcast/p2-e1.mp3";
    private final RadioHost host = new RadioHost();
    /**
     * Read after the first idle, so it is the service the activity bound during launch.
     */
    private AudioPlayerService service;

    @Before
    public void setUp() {
        host.launch();
        // A second of looper time lets the binding finish before host.service is read.
        host.idle(1000);
        service = host.service;
    }

    @After
    public void tearDown() {
        host.close();
    }

    private <T extends View> T view(int id) {
        return host.activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(int id) {
        // Icons are compared by the drawable resource id the shadow recorded, so a check such as
        // baseline_pause_white_24 tests which resource was set, not the pixels.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the action, waits until the service plays the url, then lets its report reach the screen. */
    private void plays(String url, Runnable action) {
        // Clearing first means the later contains(url) check proves that this action made the
        // request, not an earlier one.
        host.api.clearRequests();
        action.run();
        // Both conditions are needed: isPlaying alone could still be true from the previous
        // source, and the request alone can come before playback starts; the test fails after 10
        // seconds.
        assertTrue(host.idleUntil(() -> service.isPlaying && host.api.requests().contains(url), 10000));
        // 300 ms more lets the service's state report reach the views before the assertions read
        // them.
        host.idle(300);
    }

    @Test
    public void startsOnInicioWithTheServiceStartedInTheForegroundAndBound() {
        AHBottomNavigation nav = view(R.id.bottom_navigation);
        assertEquals(5, nav.getItemsCount());
        assertEquals(0, nav.getCurrentItem());
        assertEquals(0, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
        assertSame(service.getPlayerInstance(), ((PlayerView) view(R.id.player_view)).getPlayer());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // onTaskRemoved must make the service stop itself, which isStoppedBySelf confirms.
        service.onTaskRemoved(new Intent()); // the "close" extra: it ends with the app's task
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theFirstReportSwapsTheDummyPlayButtonForTheRealControls() {
        assertEquals(View.VISIBLE, view(R.id.exo_dummy_play_container).getVisibility());
        assertEquals(View.GONE, view(R.id.exo_play_container).getVisibility());
        // The dummy button stands in until the first report arrives, and clicking it starts the
        // live stream.
        plays(StationApi.LIVE_URL, () -> view(R.id.exo_dummy_play).performClick());
        assertEquals(View.GONE, view(R.id.exo_dummy_play_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.exo_play_container).getVisibility());
    }

    @Test
    public void playOnEmissaoPlaysTheLiveStreamAndPlayAgainStopsIt() {
        // Tab 4 is the radio page, which holds button_play and the wave header.
        host.selectTab(4);
        MultiWaveHeader wave = view(R.id.waveHeader);
        plays(StationApi.LIVE_URL, () -> view(R.id.button_play).performClick());
        assertTrue(service.isLiveAudio);
        assertEquals(R.drawable.baseline_pause_white_24, icon(R.id.button_play));
        assertTrue(wave.isRunning());
        assertEquals("Onda Azul", text(R.id.playbar_artist));
        assertEquals("Emissão Online", text(R.id.playbar_song));
        assertEquals("Onda Azul", text(R.id.text_artist));
        assertEquals("Emissão Online", text(R.id.text_song));

        view(R.id.button_play).performClick();
        // Stopping is awaited on isPlaying only, because no new request is expected.
        assertTrue(host.idleUntil(() -> !service.isPlaying, 5000));
        host.idle(300);
        assertEquals(R.drawable.baseline_play_arrow_white_24, icon(R.id.button_play));
        assertFalse(wave.isRunning());
    }

    @Test
    public void theCoverAndTheLiveButtonPlayLiveAgainAfterAnEpisode() {
        plays(StationApi.LIVE_URL, () -> view(R.id.playbar_cover).performClick());
        assertTrue(service.isLiveAudio);
        assertEquals(R.drawable.live_icon, icon(R.id.playbar_live));
        // The page is selected only after playback started, so it has to read the current state
        // rather than wait for a new report.
        host.selectTab(4); // the radio page shows what already plays
        assertEquals(R.drawable.baseline_pause_white_24, icon(R.id.button_play));

        // startAudio takes a URL and two labels, and the labels become the play bar's artist and
        // song lines.
        plays(EPISODE, () -> host.activity.startAudio(EPISODE, "Jornal da Costa", "Jornal das 13h"));
        assertFalse(service.isLiveAudio);
        assertEquals("Jornal da Costa", text(R.id.playbar_artist));
        assertEquals("Jornal das 13h", text(R.id.playbar_song));
        assertEquals(R.drawable.live_off_icon, icon(R.id.playbar_live));

        plays(StationApi.LIVE_URL, () -> view(R.id.button_live).performClick());
        assertTrue(service.isLiveAudio);
        assertEquals("Onda Azul", text(R.id.text_artist));
        assertEquals(R.drawable.live_icon, icon(R.id.playbar_live));
        assertEquals(R.drawable.live_icon, icon(R.id.button_live));
    }

    @Test
    public void playControlsDoNothingBeforeTheServiceIsBound() {
        // This activity is only created, never started or bound, so its controls have no service
        // to reach.
        MainActivity unbound = Robolectric.buildActivity(MainActivity.class).create().get();
        unbound.findViewById(R.id.exo_dummy_play).performClick();
        unbound.findViewById(R.id.playbar_cover).performClick();
        unbound.startAudio(EPISODE, "Jornal da Costa", "Jornal das 13h");
        // Half a second gives any wrongly dispatched play time to start before the shared service
        // is checked as idle.
        host.idle(500);
        assertFalse(service.isPlaying);
        // The dummy button stays visible because no report reached this activity.
        assertEquals(View.VISIBLE, unbound.findViewById(R.id.exo_dummy_play_container).getVisibility());
    }

    /** Sets the API level that ExoPlayer's Util read from the phone (a final field) and returns the old one. */
    private static int setSdk(int sdk) throws Exception {
        Field field = Util.class.getField("SDK_INT");
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        int old = Util.SDK_INT;
        unsafe.putInt(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), sdk);
        return old;
    }

    @Test
    public void bindsTheServiceOnAndroid6AndOlderToo() throws Exception {
        // Makes ExoPlayer's Util report API 23 (Android 6) while the activity is built; the old
        // value is kept for the restore.
        int sdk = setSdk(Build.VERSION_CODES.M);
        try {
            MainActivity old = Robolectric.buildActivity(MainActivity.class).setup().get();
            host.idle(100);
            assertSame(service.getPlayerInstance(), ((PlayerView) old.findViewById(R.id.player_view)).getPlayer());
        } finally {
            // The restore runs in finally, so a failing assertion cannot leave the changed value
            // for later tests in the same JVM.
            setSdk(sdk);
        }
    }

    private static long requestThreads() {
        // Counts live Volley NetworkDispatcher threads, which each request queue starts for
        // itself, as a measure of how many queues are still running.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void recreatingTheScreenStopsTheRequestThreadsOfItsOldTabs() {
        // A separate activity from the host's, so that its recreation can be measured on its own.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        host.idle(1000);
        long before = requestThreads();
        screen.recreate();
        // The old instance's tabs must release their dispatcher threads, so the count falls back
        // to at most the level before recreation within 5 seconds.
        assertTrue(host.idleUntil(() -> requestThreads() <= before, 5000));
        // Tears down this extra activity, which the host's close does not own.
        screen.pause().stop().destroy();
    }
}
