/*
 * Hosts a five-tab pager with bottom navigation and a player bar, and mirrors the state of a bound
 * audio service onto them. onCreate builds the views and starts the service in the foreground,
 * passing a pending result that the service uses to call back into onActivityResult. Binding
 * happens in onStart or onResume depending on API level, and onServiceConnected hands the
 * service's player to the PlayerView. Each UI update reads the shared service fields (isPlaying,
 * isLiveAudio, current and default texts) and is skipped while mBound is false. The play and live
 * handlers only forward to the service and change no views themselves.
 */
package com.torvalio.radiosines.Base;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.torvalio.radiosines.Base.BottomTabBar.TabBarFragmentAdapter;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.Radio.RadioFragment;
import com.torvalio.radiosines.util.PabloPicasso;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Holds a usable reference only while mBound is true; every read of it in this class is
     * guarded by that flag.
     */
    private AudioPlayerService mService;
    private Intent intent;
    private PlayerView playerView;
    /**
     * Set true in onServiceConnected and back to false on unbind or disconnect.
     */
    private boolean mBound = false;
    ImageButton button_live;
    ImageButton button_play;
    ImageView image_cover;
    TextView text_artist;
    TextView text_song;
    ImageButton exo_play;
    ImageButton playbar_live;
    RelativeLayout playbar;
    ImageView playbar_cover;
    TextView playbar_artist;
    TextView playbar_song;
    private AHBottomNavigationViewPager viewPager;
    private TabBarFragmentAdapter adapter;
    RadioFragment radioFragment;
    private Context context;
    /**
     * Cached page of the pager. It is read from the adapter in setupViewPager and refreshed on tab
     * changes, and it may be null until the adapter has produced a fragment.
     */
    private Fragment currentFragment;
    private Toolbar toolbar;
    private ContextWrapper contextWrapper;
    private AHBottomNavigation bottomNavigation;
    private ImageButton dummyPlayButton;
    private RelativeLayout playButtonContainerView;
    private RelativeLayout dummyPlayButtonContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; when the isTablet resource is true the orientation stays
        // free.
        if(!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main);

        // The application context is used for the service intent and for image loading.
        context = this.getApplicationContext();
        contextWrapper = new ContextWrapper(context);

        setupWindowAnimations();

        //viewPager
        setupViewPager();

        bottomNavigation = findViewById(R.id.bottom_navigation);
        setupBottomNavStyle();
        addBottomNavigationItems();
        bottomNavigation.setCurrentItem(0);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // On the first tab press a still-null cache is filled. Reselecting the tab already
                // shown returns at once without touching the pager.
                if (currentFragment == null) {
                    currentFragment = adapter.getCurrentFragment();
                }
                if (wasSelected) {
                    return true;
                }

                // Passing false jumps straight to the page without a smooth scroll.
                viewPager.setCurrentItem(position,false);
                // This checks the cache as it was before the switch, so when no fragment was ever
                // available the UI sync is skipped.
                if (currentFragment == null) {
                    return true;
                }

                // Re-read after the switch so that the fragment updated below is the page now
                // shown.
                currentFragment = adapter.getCurrentFragment();

                // Only the radio page has artist, song, play and live widgets; its labels are
                // readied first, then the play or stop state is applied.
                if (currentFragment != null && currentFragment instanceof RadioFragment) {
                    setReadyState();
                    if(mBound) {
                        if(mService.isPlaying) {
                            setPlayState();
                        } else {
                            setStopState();
                        }
                    }
                }
                return true;
            }
        });

        //Player
        playerView = findViewById(R.id.player_view);
        dummyPlayButtonContainerView = findViewById(R.id.exo_dummy_play_container);
        dummyPlayButton = findViewById(R.id.exo_dummy_play);
        playButtonContainerView = findViewById(R.id.exo_play_container);

        // The dummy play button stays visible until updateState first runs, which hides it and
        // shows the real player control container.
        dummyPlayButtonContainerView.setVisibility(View.VISIBLE);
        playButtonContainerView.setVisibility(View.GONE);

        // togglePlay does nothing while unbound, so taps before the connection are ignored.
        dummyPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay();
            }
        });

        //Playerbar
        playbar = findViewById(R.id.playbar);

        exo_play = findViewById(R.id.exo_play);

        playbar_live = findViewById(R.id.playbar_live);
        playbar_cover = findViewById(R.id.playbar_cover);
        playbar_artist = findViewById(R.id.playbar_artist);
        playbar_song = findViewById(R.id.playbar_song);
        // A TextView only runs its marquee scroll while selected, so long song titles scroll.
        playbar_song.setSelected(true);

        playbar_cover.setImageResource(R.drawable.logo);
        // Tapping the cover and tapping the live icon both go to toggleLive.
        playbar_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLive();
            }
        });
        playbar_live.setImageResource(R.drawable.live_off_icon);
        playbar_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLive();
            }
        });

        //Service
        PendingIntent pendingIntent = createPendingResult(100, new Intent(), 0);
        // The same intent is reused by bindService in onStart or onResume.
        intent =  new Intent(context, AudioPlayerService.class);
        intent.putExtra("RSPlayerPendingIntent", pendingIntent);
        intent.putExtra("close", true);
        // ExoPlayer's Util calls startForegroundService on API 26 and above and startService below
        // that.
        Util.startForegroundService(this, intent);

        // The controller auto-shows and is not hidden by touch, so it stays on screen.
        playerView.setUseController(true);
        playerView.showController();
        playerView.setControllerAutoShow(true);
        playerView.setControllerHideOnTouch(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // the service reports a state change through the pending result created in onCreate
        if(requestCode == 100)
        {
            // Only request code 100, matching the pending result made in onCreate, together with
            // result code 200 triggers a refresh; other results only reach super.
            if(resultCode == 200)
            {
                updateState();
            }
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the service is bound here, paired with the unbind in onStop; on older
        // levels onResume binds it, paired with the unbind in onPause.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the unbind happens here, paired with the bind in onResume.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroy() {
        // Playback is stopped only if the service is still bound at this point.
        if(mBound){
            mService.stopAudio();
        }
        super.onDestroy();
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder must be an AudioPlayerService.LocalBinder, or this cast throws.
            AudioPlayerService.LocalBinder binder = (AudioPlayerService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            // Called only after mBound is set, because initializePlayer does nothing while
            // unbound.
            initializePlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; mService keeps its old reference, but every use checks
            // mBound first.
            mBound = false;
        }
    };

    private void initializePlayer() {
        if(mBound){
            SimpleExoPlayer player = mService.getPlayerInstance();
            playerView.setPlayer(player);
            setReadyState();
            // The default texts are applied before the play or stop state, so a track that is
            // already playing replaces them.
            setMessages(mService.defaultArtist, mService.defaultSong, mService.defaultCover);
            if(mService.isPlaying) {
                setPlayState();
            } else {
                setStopState();
            }
        }
    }

    /**
     * The first call swaps the dummy button for the real controls, then readies the labels and
     * applies the play or stop state when bound.
     */
    public void updateState() {
        dummyPlayButtonContainerView.setVisibility(View.GONE);
        playButtonContainerView.setVisibility(View.VISIBLE);

        setReadyState();
        if(mBound){
            if(mService.isPlaying) {
                setPlayState();
            } else {
                setStopState();
            }
        }
    }

    /**
     * Shows the current track. Null or empty fields keep their previous text, because setMessages
     * skips them.
     */
    public void setPlayState(){
        if(mBound) {
            setMessages(mService.currentArtist, mService.currentSong, mService.currentCover);
        }
        if (currentFragment != null && currentFragment instanceof RadioFragment) {
            button_play = ((RadioFragment) currentFragment).getView().findViewById(R.id.button_play);
            // The pause icon and the wave animation on the radio page mark playback as running.
            button_play.setImageResource(R.drawable.baseline_pause_white_24);
            ((RadioFragment) currentFragment).startWave();
        }
    }

    public void setStopState(){
        if(mBound) {
            // Stopping restores the service's default texts; blank defaults leave the current text
            // in place.
            setMessages(mService.defaultArtist, mService.defaultSong, mService.defaultCover);
        }
        if (currentFragment != null && currentFragment instanceof RadioFragment) {
            button_play = ((RadioFragment) currentFragment).getView().findViewById(R.id.button_play);
            button_play.setImageResource(R.drawable.baseline_play_arrow_white_24);
            ((RadioFragment) currentFragment).stopWave();
        }
    }

    /**
     * Unlike setMessages, the artist and song labels here are set even when the values are null or
     * empty. The live icon on both the player bar and the radio page follows isLiveAudio.
     */
    public void setReadyState(){
        if(mBound) {
            if (currentFragment != null && currentFragment instanceof RadioFragment) {
                text_artist = ((RadioFragment) currentFragment).getView().findViewById(R.id.text_artist);
                text_artist.setText(mService.currentArtist);
                text_song = ((RadioFragment) currentFragment).getView().findViewById(R.id.text_song);
                text_song.setText(mService.currentSong);
            }

            if(mService.isLiveAudio) {
                playbar_live.setImageResource(R.drawable.live_icon);
                if (currentFragment != null && currentFragment instanceof RadioFragment) {
                    button_live = ((RadioFragment) currentFragment).getView().findViewById(R.id.button_live);
                    button_live.setImageResource(R.drawable.live_icon);
                }
            } else {
                playbar_live.setImageResource(R.drawable.live_off_icon);
                if (currentFragment != null && currentFragment instanceof RadioFragment) {
                    button_live = ((RadioFragment) currentFragment).getView().findViewById(R.id.button_live);
                    button_live.setImageResource(R.drawable.live_off_icon);
                }
            }
        }
    }

    public void togglePlay() {
        if(mBound){
            if(!mService.isPlaying) {
                // Restarts using the service's current url, artist and song; if it is already
                // playing it is stopped instead.
                mService.startAudio(mService.currentUrl, mService.currentArtist, mService.currentSong);
            } else {
                mService.stopAudio();
            }
        }
    }

    public void toggleLive() {
        if(mBound){
            // All three arguments are null here, unlike togglePlay, which passes the current
            // track.
            mService.startAudio(null, null, null);
        }
    }

    /**
     * Forwards a chosen stream to the service; the call is dropped while unbound.
     */
    public void startAudio(String url, String artist, String song) {
        if(mBound){
            mService.startAudio(url, artist, song);
        }
    }

    /**
     * Each field is applied only when non-null and non-empty, so missing artist or song keeps what
     * is shown. A cover URL is loaded with the logo as placeholder and error image; an empty or
     * null URL resets the cover to the logo.
     */
    private void setMessages(String artist, String song, String image) {
        if(artist != null && !artist.isEmpty()) {
            playbar_artist.setText(artist);

            if (currentFragment != null && currentFragment instanceof RadioFragment) {
                text_artist = ((RadioFragment) currentFragment).getView().findViewById(R.id.text_artist);
                text_artist.setText(artist);
            }

        }
        if(song != null && !song.isEmpty()) {
            playbar_song.setText(song);

            if (currentFragment != null && currentFragment instanceof RadioFragment) {
                text_song = ((RadioFragment) currentFragment).getView().findViewById(R.id.text_song);
                text_song.setText(song);
            }
        }
        if(image != null && !image.isEmpty()) {
            PabloPicasso.with(context).load(image).placeholder(R.drawable.logo).error(R.drawable.logo).into(playbar_cover);
            if (currentFragment != null && currentFragment instanceof RadioFragment) {
            }
        } else {
            playbar_cover.setImageResource(R.drawable.logo);
            if (currentFragment != null && currentFragment instanceof RadioFragment) {
            }
        }
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.viewpager);

        //setup the max pages to be loaded at a time, this is independent of page being saved on backstack
        //it is a good idea to have adequate amount of pages so that we do not reload a view at position after being pushed onto backstack
        viewPager.setOffscreenPageLimit(3);

        //get the adapter to be set on viewPager
        adapter = new TabBarFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // currentFragment is cached right after page 0 is selected; the tab listener refreshes it
        // later.
        viewPager.setCurrentItem(0);

        currentFragment = adapter.getCurrentFragment();
    }

    private void setupBottomNavStyle() {
        // White background, blue accent for the selected tab and grey for inactive ones; forced
        // tint applies these to the icons.
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FFFFFF"));
        bottomNavigation.setAccentColor(Color.parseColor("#0388AB"));
        bottomNavigation.setInactiveColor(Color.parseColor("#565656"));
        // With translation behaviour off, the bar stays fixed instead of hiding on scroll.
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setForceTint(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
    }

    private void addBottomNavigationItems() {
        // The five items are added in pager order, since the tab position is passed straight to
        // viewPager.setCurrentItem.
        AHBottomNavigationItem item1 = new AHBottomNavigationItem("Início", R.drawable.baseline_home_white_24, R.color.layout_color_green);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("Notícias", R.drawable.baseline_vertical_split_white_24, R.color.layout_color_green);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("Destaques", R.drawable.baseline_art_track_white_24, R.color.layout_color_green);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem("Programação", R.drawable.baseline_queue_music_white_24, R.color.layout_color_green);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem("Emissão", R.drawable.baseline_mic_white_24, R.color.layout_color_green);
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);
    }

    private void setupWindowAnimations() {
        Fade fade = new Fade();
        // The window fades in over 1000 milliseconds when the activity enters.
        fade.setDuration(1000);
        getWindow().setEnterTransition(fade);
    }
}
