/*
 * Builds the live radio screen: a toolbar with a fixed title and its refresh action hidden, play
 * and live buttons that pass each tap to the hosting MainActivity, an animated wave header, and a
 * WebView that shows an embedded web player page. All views are looked up and configured once in
 * onCreateView. startWave and stopWave only start or halt the wave animation, and they need that
 * view to exist first.
 */
package com.torvalio.radiosines.Radio;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvalio.radiosines.Base.MainActivity;
import com.torvalio.radiosines.R;
import com.scwang.wave.MultiWaveHeader;

import java.util.Arrays;

public class RadioFragment extends Fragment {
    // Log tag
    public static final String TAG = RadioFragment.class.getSimpleName();
    Context context;
    private Toolbar toolbar;
    private View rootView;
    ImageView image_cover;
    ImageButton button_play;
    ImageButton button_live;
    TextView text_song;
    TextView text_artist;
    WebView _texto_embedded;
    /**
     * Assigned only in onCreateView, so startWave and stopWave throw a NullPointerException if
     * called before the view has been created.
     */
    MultiWaveHeader waveHeader;
    /**
     * Settings for the header's waves, one comma-separated string per wave; onCreateView joins
     * them with spaces into a single string for the header.
     */
    String[] waves;

    public static RadioFragment newInstance(int position) {
        RadioFragment f = new RadioFragment();
        Bundle b = new Bundle();
        b.putInt("index",position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_radio, container, false);
        context = getContext();

        toolbar = rootView.findViewById(R.id.toolbar);
        TextView titulo_toolbar = toolbar.findViewById(R.id.toolbar_title);
        titulo_toolbar.setText("Onda Azul - Emissão Online");
        toolbar.findViewById(R.id.action_refresh).setVisibility(View.GONE);
        button_play = rootView.findViewById(R.id.button_play);
        button_live = rootView.findViewById(R.id.button_live);

        text_artist = rootView.findViewById(R.id.text_artist);
        text_song = rootView.findViewById(R.id.text_song);

        // Both buttons start with the same play icon; nothing in this fragment changes their icons
        // afterwards.
        button_play.setImageResource(R.drawable.baseline_play_arrow_white_36);
        // Both click handlers cast the host activity to MainActivity, so a tap inside any other
        // host throws ClassCastException.
        button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).togglePlay();
            }
        });

        button_live.setImageResource(R.drawable.baseline_play_arrow_white_36);
        button_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).toggleLive();
            }
        });

        waveHeader = rootView.findViewById(R.id.waveHeader);
        waveHeader.setStartColor(Color.parseColor("#077799"));
        waveHeader.setCloseColor(Color.parseColor("#0080a0"));
        waveHeader.setColorAlpha(0.5F);
        waveHeader.setWaveHeight(50);
        waveHeader.setVelocity(10.0F);
        waveHeader.setGradientAngle(-90);
        // A vertical scale of -1 mirrors the whole header top to bottom, so the waves are drawn
        // upside down.
        waveHeader.setScaleY(-1);
        waves = new String[]{"70,25,1.4,1.4,-26","100,5,1.4,1.2,15","420,0,1.15,1,-10","520,10,1.7,1.5,20","220,0,1,1,-15"};
        // The join puts one space between entries, so the first two become "70,25,1.4,1.4,-26
        // 100,5,1.4,1.2,15" and all five arrive as one string.
        waveHeader.setWaves(TextUtils.join(" ", Arrays.asList(waves)));

        _texto_embedded = rootView.findViewById(R.id.texto_embedded);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        _texto_embedded.setWebViewClient(new WebViewClient());
        _texto_embedded.getSettings().setJavaScriptEnabled(true);
        _texto_embedded.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        _texto_embedded.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Lets the embedded player start media without the user first touching the page.
        _texto_embedded.getSettings().setMediaPlaybackRequiresUserGesture(false);
        _texto_embedded.setWebChromeClient(new WebChromeClient());
        // The inline CSS sets the iframe's width to 100% with a 100% cap, which overrides its
        // width attribute of 320 so the player fits the screen.
        String customHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, " +
                "shrink-to-fit=no\"></head><body>" +
                "<iframe width=\"320\" height=\"220\" src=\"http://www.radio.example//visual-radio-web-player\" frameborder=\"0\" allow=\"accelerometer; autoplay; encrypted-media; gyroscope; picture-in-picture\" allowfullscreen></iframe>" +
                "<style type=\"text/css\">iframe {" +
                "margin-bottom:10px;" +
                "max-width: 100%; " +
                "width:100%;" +
                "}</style>" +
                "</body></html>";
        // With a null base URL and null history URL, the HTML string is loaded directly as UTF-8
        // text/html; the iframe then fetches the player page itself.
        _texto_embedded.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8", null);

        return rootView;
    }

    /**
     * The isRunning check makes repeated calls harmless: a header that is already animating is
     * left alone.
     */
    public void startWave(){
        if(!waveHeader.isRunning()){
            waveHeader.start();
        }
    }

    /**
     * Mirror of startWave: the header is stopped only while it is running.
     */
    public void stopWave(){
        if(waveHeader.isRunning()){
            waveHeader.stop();
        }
    }
}
