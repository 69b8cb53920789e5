// Stand-in for the phone: what Android does for the app and Robolectric does not. It starts the
// station's API stand-in, creates the AudioPlayerService that MainActivity starts, answers
// MainActivity's bind with its binder, delivers the service's reports to
// MainActivity.onActivityResult, and launches MainActivity. Its @Test is the app's start.
package com.torvalio.radiosines;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.View;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.torvalio.radiosines.Base.AudioPlayerService;
import com.torvalio.radiosines.Base.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RadioHost.PhoneAudioTrack.class)
public class RadioHost {
    private static final String REPORT = "com.torvalio.radiosines.PLAYER_STATE";
    private static final String[] SCREENS = {"1-inicio", "2-noticias", "3-destaques", "4-programacao", "5-emissao"};

    public StationApi api;
    public AudioPlayerService service;
    public MainActivity activity;
    private ActivityController<MainActivity> controller;

    /**
     * The phone's audio output: it plays what it is given at the track's sample rate as (simulated)
     * time passes, where Robolectric's own AudioTrack counts every sample as played once written.
     * Test classes that play audio name it in their @Config shadows.
     */
    @Implements(AudioTrack.class)
    public static class PhoneAudioTrack extends ShadowAudioTrack {
        @RealObject
        private AudioTrack track;
        private double playedFrames;
        private long lastLook = -1;

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            long now = SystemClock.uptimeMillis();
            if (lastLook >= 0 && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                // Advances with simulated time. For example, 250 ms at 8000 Hz adds 2000 frames,
                // where Robolectric's own AudioTrack counts every written frame at once.
                playedFrames += (now - lastLook) * track.getSampleRate() / 1000.0;
            }
            lastLook = now;
            // Never past what has been written.
            playedFrames = Math.min(playedFrames, super.getPlaybackHeadPosition());
            return (int) playedFrames;
        }

        @Implementation
        @Override
        protected void flush() {
            super.flush();
            playedFrames = 0;
        }
    }

    /** Creates MainActivity; the service it starts is created and attached before it binds. */
    public MainActivity launch() {
        if (api == null) {
            api = StationApi.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();

        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(AudioPlayerService.class, start).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.onBind(start));

        // The activity's own pending result cannot reach it here, so a broadcast carries each report.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shadowOf(activity).callOnActivityResult(100, getResultCode(), intent);
            }
        }, new IntentFilter(REPORT));
        start.putExtra("RSPlayerPendingIntent",
                PendingIntent.getBroadcast(app, 0, new Intent(REPORT), PendingIntent.FLAG_IMMUTABLE));
        service.onStartCommand(start, 0, 1);

        controller.start().resume().visible();
        return activity;
    }

    /** Lets simulated time and the network run for about the given simulated milliseconds. */
    public void idle(long millis) {
        for (long spent = 0; spent < millis; spent += 100) {
            step(100, 10);
        }
    }

    /** Lets time run in 1 ms steps until the condition holds (or the simulated time runs out), then stops. */
    public boolean idleUntil(BooleanSupplier condition, long millis) {
        for (long spent = 0; spent < millis && !condition.getAsBoolean(); spent++) {
            step(1, 1);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for the simulated time, then gives the real network threads a moment. */
    private static void step(long simulatedMillis, long realMillis) {
        ShadowLooper.idleMainLooper(simulatedMillis, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(realMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void selectTab(int position) {
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        idle(1000);
    }

    public File screenshot(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            service.onDestroy();
        }
        if (api != null) {
            api.stop();
        }
    }

    /** The start: the feeds load, then each tab is shown in turn and photographed. */
    @Test
    public void start() throws Exception {
        launch();
        idle(3000);
        for (int tab = 0; tab < SCREENS.length; tab++) {
            selectTab(tab);
            System.out.println("screen: " + screenshot(SCREENS[tab]));
        }
    }
}
