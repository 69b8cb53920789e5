/*
 * Builds the detail screen for one highlight entirely from the Fragment's argument Bundle.
 * onCreateView reads the string fields and the serialized audio, authors and photos lists,
 * inflates the layout, and fills each view only when its value is present. An app-bar offset
 * listener moves the content's top margin as the collapsing toolbar nears full collapse, and shows
 * the title only while fully collapsed. The toolbar gets a close button that goes back and, when
 * an id exists, a share button. Audio and photos go into horizontal and two-column RecyclerViews
 * that share one adapter field.
 */
package com.torvalio.radiosines.Highlights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvalio.radiosines.Models.Audio;
import com.torvalio.radiosines.Models.Authors;
import com.torvalio.radiosines.Models.Photos;
import com.torvalio.radiosines.News.Classes.AudioCardAdapter;
import com.torvalio.radiosines.News.Classes.GalleryCardAdapter;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.PabloPicasso;
import com.torvalio.radiosines.util.PabloPicassoRoundedCorner;

import java.util.ArrayList;

/**
 * Arguments must be set before the view is created; the keys read are id, title, description,
 * text, text_embedded, image, publish_date and the serialized audio, authors and photos lists.
 */
public class HighlightsDetailFragment extends Fragment {

    public static final String TAG = HighlightsDetailFragment.class.getSimpleName();

    private View rootView;

    /**
     * Copied from the arguments in onCreateView; publish_date, description and text are later
     * overwritten with their HTML-stripped form.
     */
    private String id;
    private String title;
    private String description;
    private String text;
    private String text_embedded;
    private String image;
    private String publish_date;
    private ArrayList<Audio> audio;
    private ArrayList<Authors> authors;
    private ArrayList<Photos> photos;

    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private RecyclerView photos_container;
    private RelativeLayout audio_container;
    /**
     * Holds whichever adapter was created last, so when both audio and photos are present it ends
     * up as the gallery adapter.
     */
    private RecyclerView.Adapter adapter;

    /**
     * Set in onCreateView and used for image loading, layout managers and adapters.
     */
    Context context;

    public HighlightsDetailFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Retrieve the Fragment's arguments
        Bundle args = getArguments();

        // Get the Highlight details
        id = args.getString("id");
        title = args.getString("title");
        description = args.getString("description");
        text = args.getString("text");
        text_embedded = args.getString("text_embedded");
        image = args.getString("image");
        publish_date = args.getString("publish_date");
        // Unchecked casts of the serialized lists; a missing key yields null, which the blocks
        // below skip.
        audio = (ArrayList<Audio>) args.getSerializable("audio");
        authors = (ArrayList<Authors>) args.getSerializable("authors");
        photos = (ArrayList<Photos>) args.getSerializable("photos");

        // Add this layout to this Fragment
        rootView = inflater.inflate(R.layout.fragment_highlights_detail, container, false);

        context = getContext();

        final RelativeLayout detail_content = rootView.findViewById(R.id.detail_content);

        // The cast requires detail_content to sit directly in a CoordinatorLayout; this one params
        // object is mutated and reapplied by the offset listener.
        final CoordinatorLayout.LayoutParams detail_content_layout_params = (CoordinatorLayout.LayoutParams) detail_content.getLayoutParams();

        final CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar);
        final AppBarLayout mAppBarLayout = rootView.findViewById(R.id.appbar_layout);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Kept inside the listener so they persist across callbacks; scrollRange of -1 means
            // not yet read, and the total range is cached on the first callback.
            Boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // Negative 45dp in pixels, e.g. -90 on a density-2 screen.
                int maxOff = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -45, getResources().getDisplayMetrics());

                // verticalOffset runs from 0 when expanded to -scrollRange when fully collapsed,
                // so the sum is the distance left before collapse. Example: scrollRange 300,
                // density 2, maxOff -90; offset -250 leaves 50, which is at most 90, so margin is
                // 1 - 50 = -49.
                if(scrollRange + verticalOffset <= -maxOff) {

                    Integer margin = (1 - (scrollRange + verticalOffset));

                    // At full collapse the formula gives 1, which is replaced by 0 so the content
                    // sits flush.
                    if(margin == 1) {
                        margin = 0;
                    }

                    detail_content_layout_params.setMargins(0,margin,0,0);
                    detail_content.setLayoutParams(detail_content_layout_params);

                } else {

                    // Further from collapse the margin stays at the negative 45dp, so the content
                    // overlaps the app bar by that much; near 45dp left the two branches meet (-89
                    // versus -90).
                    detail_content_layout_params.setMargins(0,maxOff,0,0);
                    detail_content.setLayoutParams(detail_content_layout_params);

                }

                // A sum of 0 means fully collapsed, the only state in which the title is shown.
                if(scrollRange + verticalOffset == 0) {

                    collapsingToolbarLayout.setTitle(title);
                    isShow = true;

                } else if(isShow) {

                    // isShow makes this clear happen once per departure from the collapsed state
                    // rather than on every scroll callback.
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;

                }

            }
        });

        // Set up the toolbar
        toolbar = rootView.findViewById(R.id.toolbar);

        // Configure the toolbar left button
        toolbar.setNavigationIcon(R.drawable.baseline_close_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing defers to the hosting activity's back handling.
                getActivity().onBackPressed();
            }
        });

        // The share button is built in code only for a non-empty id and placed at the toolbar's
        // end with a 36 pixel right margin.
        if(id != null && ! id.isEmpty()) {

            ImageView action_share_news = new ImageView(context);
            action_share_news.setImageDrawable(getActivity().getDrawable(R.drawable.baseline_share_white_24));

            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 36, 0);
            params.gravity = Gravity.END;
            action_share_news.setLayoutParams(params);

            // Add this to our toolbar
            toolbar.addView(action_share_news);

            // Add event listeners for it's click event
            action_share_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a title the share button does nothing.
                    if(title != null && ! title.isEmpty()) {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        // The shared text is a fixed address prefix with the id appended.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://www.onda-local.example/noticias/" + id);
                        startActivity(Intent.createChooser(sendIntent, "Partilhar"));

                    }

                }
            });

        }

        ImageView imagem = rootView.findViewById(R.id.imagem);

        // Both a missing image and a failed load show the placeholder.
        if(image != null && ! TextUtils.isEmpty(image)) {

            PabloPicasso.with(context).load(image).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imagem);

        } else {

            imagem.setImageResource(R.drawable.placeholder);

        }

        if(title != null && ! title.isEmpty()) {

            TextView view = rootView.findViewById(R.id.titulo);
            view.setText(title);

        }

        if(publish_date != null && ! publish_date.isEmpty()) {

            TextView view = rootView.findViewById(R.id.published_date);
            // fromHtml reduces the markup to plain text, which replaces the field's value.
            publish_date = Html.fromHtml(publish_date).toString();
            view.setText(publish_date);

        }

        if(description != null && ! description.isEmpty()) {

            TextView view = rootView.findViewById(R.id.description);
            description = Html.fromHtml(description).toString();
            view.setText(description);

        }

        if(text != null && ! text.isEmpty()) {

            TextView view = rootView.findViewById(R.id.texto);
            text = Html.fromHtml(text).toString();
            view.setText(text);

        }

        // The embedded HTML is rendered with JavaScript, window opening, plugins and playback
        // without a tap enabled; the WebViewClient keeps link navigation inside this view, and the
        // base URL is null.
        if(text_embedded != null && ! text_embedded.isEmpty()) {

            WebView mWebView = rootView.findViewById(R.id.texto_embedded);

            mWebView.setWebViewClient(new WebViewClient());

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            mWebView.setWebChromeClient(new WebChromeClient());

            mWebView.loadDataWithBaseURL(null, text_embedded, "text/html", "UTF-8", null);

        }

        // Recomputed per author to the same 28dp square, e.g. 56 pixels at density 2.
        int px = 0;

        LinearLayout authors_container = rootView.findViewById(R.id.authors);

        if(authors != null && authors.size() > 0) {

            for (Authors author : authors) {

                ImageView authorView = new ImageView(context);

                // Calculate image size based on DP unit
                px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
                // The start margin is 6 raw pixels, not dp.
                layoutParams.setMarginStart(6);

                authorView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                authorView.setLayoutParams(layoutParams);

                // An author without an image still gets an empty square view added to the row.
                if(author.getImage() != null && ! TextUtils.isEmpty(author.getImage())) {

                    PabloPicasso.with(context)
                            .load(author.getImage())
                            .transform(new PabloPicassoRoundedCorner())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(authorView);

                }

                authors_container.addView(authorView);

            }

        }

        // The audio row is made visible only when there is at least one audio item.
        if(audio != null && audio.size() > 0) {

            // Get the audio row
            audio_container = rootView.findViewById(R.id.fragment_news_detail_audio_row);
            audio_container.setVisibility(View.VISIBLE);

            // Create the RecyclerView
            recyclerView = rootView.findViewById(R.id.audio_recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            // Attach the audio adapter to the RecyclerView
            adapter = new AudioCardAdapter(audio, context);
            recyclerView.setAdapter(adapter);

        }

        // The gallery is filled only with two or more photos; a single photo leaves it without an
        // adapter.
        if(photos != null && photos.size() > 1) {
            // Create the RecyclerView
            photos_container = rootView.findViewById(R.id.gallery_recyclerView);

            // Replace the default Layout Manager with a custom 2 columns Grid Layout Manager
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
            photos_container.setLayoutManager(gridLayoutManager);

            // Attach the gallery adapter to the RecyclerView
            adapter = new GalleryCardAdapter(photos, context);
            photos_container.setAdapter(adapter);

        }

        // The returned view holds every listener set above, including the offset listener that
        // keeps adjusting detail_content.
        return rootView;
    }

}
