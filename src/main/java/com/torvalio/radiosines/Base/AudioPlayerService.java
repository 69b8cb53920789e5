package com.torvalio.radiosines.Base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.torvalio.radiosines.R;

/**
 * Plays the live stream or an episode in the foreground. MainActivity starts and binds it, reads
 * its public state, and is told of every play/stop change through the "RSPlayerPendingIntent"
 * extra of the start intent (result code 200).
 */
public class AudioPlayerService extends Service {

    private static final String LIVE_URL = "http://www.radio.example/stream/live.mp3";
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Written only by the player listener, so it follows the player's real state; callers should
     * treat it as read-only.
     */
    public boolean isPlaying = false;
    public boolean isLiveAudio = false;
    // Stays null while the live stream plays, so a restart with it plays live again.
    public String currentUrl;
    public String defaultArtist = "Onda Azul";
    public String defaultSong = "Emissão Online";
    // Empty: the player bar shows the logo.
    public String defaultCover = "";
    public String currentArtist = defaultArtist;
    public String currentSong = defaultSong;
    public String currentCover = defaultCover;

    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer player;
    private PendingIntent stateReport;
    private boolean closeWithTask;

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before startForeground posts on it, so it is created ahead of
            // the first notification. Low importance keeps it silent, and defaultSong is its
            // user-visible name.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, defaultSong, NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        player = new SimpleExoPlayer.Builder(this).build();
        // Every play/stop change reposts the notification, so its text and ongoing flag stay
        // current, and then reports to MainActivity.
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean playing) {
                isPlaying = playing;
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
                reportState();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Each start intent replaces both values. A null intent leaves the previous ones.
            stateReport = intent.getParcelableExtra("RSPlayerPendingIntent");
            closeWithTask = intent.getBooleanExtra("close", false);
        }
        // Called on every start command, so the notification shows the texts current at that
        // moment.
        startForeground(NOTIFICATION_ID, buildNotification());
        // If the process is killed, the service is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The service stops with the swiped-away task only when the start intent carried "close"
        // true. Otherwise playback continues.
        if (closeWithTask) {
            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        // The player is built once in onCreate, so it is released exactly once here.
        player.release();
        super.onDestroy();
    }

    public SimpleExoPlayer getPlayerInstance() {
        return player;
    }

    /**
     * A null url plays the live stream with the default texts; any other url plays that file with
     * the given texts.
     */
    public void startAudio(String url, String artist, String song) {
        // setMediaItem replaces whatever was loaded. Artist and song arguments are ignored for the
        // live stream.
        isLiveAudio = url == null;
        currentUrl = url;
        currentArtist = isLiveAudio ? defaultArtist : artist;
        currentSong = isLiveAudio ? defaultSong : song;
        currentCover = defaultCover;
        player.setMediaItem(MediaItem.fromUri(isLiveAudio ? LIVE_URL : url));
        // prepare must come before play, or nothing loads.
        player.prepare();
        player.play();
    }

    public void stopAudio() {
        // A running stream going to stopped fires onIsPlayingChanged(false), which updates the
        // notification and reports.
        player.stop();
    }

    /**
     * The intent carries no data. The receiver reads the public fields of the bound service.
     */
    private void reportState() {
        if (stateReport != null) {
            try {
                stateReport.send(this, 200, new Intent());
            } catch (PendingIntent.CanceledException e) {
                // The activity that asked for reports is gone.
                stateReport = null;
            }
        }
    }

    /**
     * Ongoing only while playing, so a stopped player's notification can be swiped away.
     */
    private Notification buildNotification() {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(currentArtist)
                .setContentText(currentSong)
                .setOngoing(isPlaying)
                .build();
    }
}
