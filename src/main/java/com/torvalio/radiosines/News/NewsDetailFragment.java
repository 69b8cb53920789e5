/*
 * Shows one news article whose fields all arrive in the fragment arguments: onCreateView copies
 * them into fields, inflates the detail layout and fills each view only when its value is present.
 * A listener on the app bar moves the content's top margin and the collapsing title as the header
 * scrolls. The toolbar gets a close button and, for articles with an id, a share button. HTML
 * fields are turned into plain text, except the embedded text, which goes to a WebView. Authors
 * become a row of small images, and audio and photos feed a horizontal list and a grid, each with
 * its own adapter.
 */
package com.torvalio.radiosines.News;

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

public class NewsDetailFragment extends Fragment {
    public static final String TAG = NewsDetailFragment.class.getSimpleName();
    private View rootView;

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

    Context context;
    private Toolbar toolbar;

    private RecyclerView photos_container;
    private RelativeLayout audio_container;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every value is read from the arguments with no default, so getArguments must be
        // non-null; a missing string key leaves its field null, which the checks further down
        // treat as absent.
        final Bundle args = getArguments();

        this.id = args.getString("id");
        this.title = args.getString("title");
        this.description = args.getString("description");
        this.text = args.getString("text");
        this.text_embedded = args.getString("text_embedded");
        this.image = args.getString("image");
        this.publish_date = args.getString("publish_date");
        // The three lists come in as Serializable extras; a missing key leaves the list null and
        // its section is skipped below.
        this.audio = (ArrayList<Audio>) args.getSerializable("audio");
        this.authors = (ArrayList<Authors>) args.getSerializable("authors");
        this.photos = (ArrayList<Photos>) args.getSerializable("photos");

        rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);
        context = getContext();

        // Get the detail content layout container object
        final RelativeLayout detail_content_layout = rootView.findViewById(R.id.detail_content);

        // Get the detail content layout parameters
        final CoordinatorLayout.LayoutParams detail_content_layout_params = (CoordinatorLayout.LayoutParams) detail_content_layout.getLayoutParams();
		AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar_layout);

		final CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar);

        // Called on each move of the app bar, with verticalOffset running from 0 when expanded to
        // minus the total scroll range when fully collapsed.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks that the range has not been read yet; it is read on the first callback and
            // reused after that.
            int scrollRange = -1;
            // Starts true so the first callback with the bar not fully collapsed blanks the title.
            Boolean isShow = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // -45dp converted to pixels for this screen, e.g. -90 at a density of 2; it is
                // negative so the content overlaps the bottom of the header.
                int px_margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -45, getResources().getDisplayMetrics());

                // scrollRange + verticalOffset is the height still left to collapse. Once that is
                // 45dp or less, the top margin follows it: with scrollRange 400, offset -350 and
                // density 2, the remainder 50 is at most 90, so the margin becomes 1 - 50 = -49,
                // and the overlap shrinks towards zero as the bar closes.
                if(scrollRange + verticalOffset <= -px_margin){  // Final size reached to keep it from go outside of screen
                    Integer new_margin_correction = 1 - (scrollRange + verticalOffset);
                    // At full collapse the remainder is 0 and the formula gives 1, which is forced
                    // to 0 so the content sits exactly under the bar.
                    if(new_margin_correction == 1) new_margin_correction = 0;
                    detail_content_layout_params.setMargins(0, new_margin_correction, 0, 0);
                    detail_content_layout.setLayoutParams(detail_content_layout_params);
                }
                else{   // Shrinking the detail content layout with CollapsingTopBar view
                    // While more than 45dp remains to collapse, the content keeps the full -45dp
                    // overlap.
                    detail_content_layout_params.setMargins(0, px_margin, 0, 0);
                    detail_content_layout.setLayoutParams(detail_content_layout_params);
                }
				
				// The title shows only when the bar is fully collapsed; isShow makes the blank
				// title get set once on leaving that state instead of on every scroll event.
				if (scrollRange + verticalOffset == 0) {
					collapsingToolbar.setTitle(NewsDetailFragment.this.title);
					isShow = true;
				} else if(isShow) {
					collapsingToolbar.setTitle(" ");
					isShow = false;
				}
            }
        });

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_close_white_24);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling, so the fragment is dismissed
                // as with the back key.
                getActivity().onBackPressed();
            }
        });

        // The share button is added only for articles with an id, since the shared link is built
        // from it.
        if (this.id != null && !this.id.isEmpty()) {
            // Add share button
            ImageView share = new ImageView(context);
            share.setImageDrawable(getActivity().getDrawable(R.drawable.baseline_share_white_24));

            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            // This end margin is in raw pixels, not dp.
            layoutParams.setMargins(0, 0, 36, 0);
            layoutParams.gravity = Gravity.END;
            share.setLayoutParams(layoutParams);
            toolbar.addView(share);

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a title nothing is shared and the click does nothing.
                    if (NewsDetailFragment.this.title != null && !NewsDetailFragment.this.title.isEmpty()) {
                        Intent intent_share = new Intent(Intent.ACTION_SEND);
                        intent_share.setType("text/plain");
                        intent_share.putExtra(Intent.EXTRA_SUBJECT, NewsDetailFragment.this.title);
                        // The shared text is the portal's article address with the id appended;
                        // the subject is the title.
                        intent_share.putExtra(Intent.EXTRA_TEXT, "http://www.onda-portal.example/noticias/" + NewsDetailFragment.this.id);
                        startActivity(Intent.createChooser(intent_share, "Partilhar"));
                    }
                }
            });
        }

        ImageView imagem = rootView.findViewById(R.id.imagem);
        // With no image URL the placeholder is set directly; otherwise the placeholder shows while
        // loading and stays if the load fails.
        if(image != null && !TextUtils.isEmpty(image)) {
            PabloPicasso.with(context)
                    .load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imagem);
        }
        else
            imagem.setImageResource(R.drawable.placeholder);

        if(title != null && !title.isEmpty()) {
            TextView view_title = rootView.findViewById(R.id.titulo);
            view_title.setText(title);
        }

        if(publish_date != null && !publish_date.isEmpty()) {
            TextView view_published_date = rootView.findViewById(R.id.published_date);
            // The HTML is rendered and reduced to plain text, and the field is overwritten with
            // that text; description and body text below are handled the same way.
            publish_date = Html.fromHtml(publish_date).toString();
            view_published_date.setText(publish_date);
        }

        if(description != null && !description.isEmpty()) {
            TextView view_description = rootView.findViewById(R.id.description);
            description = Html.fromHtml(description).toString();
            view_description.setText(description);
        }

        if(text != null && !text.isEmpty()) {
            TextView view_text = rootView.findViewById(R.id.texto);
            text = Html.fromHtml(text).toString();
            view_text.setText(text);
        }

		// Unlike the other text fields, the embedded text keeps its markup and is rendered as an
		// HTML page in the WebView.
		if(text_embedded != null && !text_embedded.isEmpty()) {
            WebView view_text_embedded = rootView.findViewById(R.id.texto_embedded);
            view_text_embedded.setWebViewClient(new WebViewClient());
            view_text_embedded.getSettings().setJavaScriptEnabled(true);
            view_text_embedded.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            view_text_embedded.getSettings().setPluginState(WebSettings.PluginState.ON);
            view_text_embedded.getSettings().setMediaPlaybackRequiresUserGesture(false);
            view_text_embedded.setWebChromeClient(new WebChromeClient());
            view_text_embedded.loadDataWithBaseURL(null, text_embedded, "text/html", "UTF-8", null);
        }

        LinearLayout authors_container = rootView.findViewById(R.id.authors);
        // Each author becomes a 28dp square image appended to the row in list order; an author
        // without an image URL still adds an empty view of that size.
        if(authors != null && authors.size() > 0) {
            for (Authors author : authors) {
                ImageView author_image = new ImageView(context);
                int px_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px_width, px_width);
                // The start margin is 6 raw pixels, unlike the dp-based size.
                params.setMarginStart(6);
                author_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                author_image.setLayoutParams(params);
                if(author.getImage() != null && !TextUtils.isEmpty(author.getImage())) {
                    PabloPicasso.with(context).load(author.getImage())
                            .transform(new PabloPicassoRoundedCorner())
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.placeholder)
                            .into(author_image);
                }
                authors_container.addView(author_image);
            }
        }

        // The audio row is made visible only when there is at least one audio item; the items
        // scroll horizontally.
        if(audio != null && audio.size() > 0) {
            audio_container = rootView.findViewById(R.id.fragment_news_detail_audio_row);
            audio_container.setVisibility(View.VISIBLE);

            this.recyclerView = rootView.findViewById(R.id.audio_recyclerView);
            RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(context,  LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(recyclerViewLayoutManager);
            // Adapter
            this.adapter = new AudioCardAdapter(audio, context);
            recyclerView.setAdapter(adapter);
        }

        // The gallery needs at least two photos; with zero or one, this grid gets no layout
        // manager or adapter. Photos fill a two-column vertical grid.
        if(photos != null && photos.size() > 1) {
            // Layout Manager
            photos_container = rootView.findViewById(R.id.gallery_recyclerView);
            RecyclerView.LayoutManager recyclerViewLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);
            photos_container.setLayoutManager(recyclerViewLayoutManager);
            // Adapter
            this.adapter = new GalleryCardAdapter(photos, context);
            photos_container.setAdapter(adapter);
        }

        return rootView;
    }
}
