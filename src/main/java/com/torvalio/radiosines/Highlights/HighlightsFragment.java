package com.torvalio.radiosines.Highlights;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvalio.radiosines.Highlights.Classes.HighlightsCardAdapter;
import com.torvalio.radiosines.Models.Highlights;
import com.torvalio.radiosines.Models.HighlightsDataSource;
import com.torvalio.radiosines.News.Classes.EndlessRecyclerViewScrollListener;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.ErrorView.ErrorView;
import com.torvalio.radiosines.util.GsonRequest;

import java.util.ArrayList;

/**
 * Fragment that loads the Highlights
 */
public class HighlightsFragment extends Fragment {

    private View rootView;
    private RequestQueue dataRequestQueue;
    private ArrayList<Highlights> articles;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    public static final String TAG = HighlightsFragment.class.getSimpleName();
    /**
     * Pages are 1-based. The response for page 1 replaces the list, and later pages append to it.
     */
    private int mCurrentPage = 1;
    private SwipeRefreshLayout swipeContainer;
    private ErrorView errorView;
    private Toolbar toolbar;

    Context context;

    public HighlightsFragment()
    {}

    /**
     * Create a new HighlightsFragment's instance with the specified position
     * @param position Fragment position in the view pager
     * @return HighlightsFragment
     */
    public static HighlightsFragment newInstance(int position)
    {
        HighlightsFragment f = new HighlightsFragment();
        Bundle args = new Bundle();
        // The position is kept in the arguments, which are restored when the fragment is
        // recreated.
        args.putInt("index", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Create the Fragment's layout
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Add this layout to this Fragment
        rootView = inflater.inflate(R.layout.fragment_highlights, container, false);

        context = getContext();

        // Set up the toolbar
        toolbar = rootView.findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Onda Local - Destaques");

        // Able to refresh the articles
        ImageButton action_refresh = toolbar.findViewById(R.id.action_refresh);

        action_refresh.setOnClickListener(refreshArticles);

        // SwipeRefreshLayout
        swipeContainer = rootView.findViewById(R.id.swipeContainer);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadArticles();

            }
        });

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        errorView = rootView.findViewById(R.id.error_view);
        // The error view stays hidden until a first-page request fails or returns no highlights.
        errorView.setVisibility(View.GONE);
        errorView.setConfig(ErrorView.Config.create()
                .title("Oops")
                .titleColor(getResources().getColor(R.color.layout_color_green))
                .subtitle("Não existem Notícias para apresentar.")
                .retryText("TENTAR NOVAMENTE")
                .build());

        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                loadArticles();
            }
        });

        // Lookup the RecyclerView in the layout
        recyclerView = rootView.findViewById(R.id.articles_recyclerView);

        // Create an Linear Layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        // Set the new layout manager to RecyclerView
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Set the current page to the next page which was loaded on scroll
                mCurrentPage = page;

                // Call the load more articles method with all the request's parameters
                loadMoreArticles();

            }
        });

        // Instantiate the RequestQueue
        dataRequestQueue = Volley.newRequestQueue(context);

        // Declared the ArrayList of articles
        articles = new ArrayList<>();

        // Create an empty class adapter
        adapter = new HighlightsCardAdapter(articles, context);

        // Attach the adapter to the RecyclerView
        recyclerView.setAdapter(adapter);

        // The first page is requested as soon as the view is built.
        loadArticles();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue made with this view goes with it: its requests are cancelled and its
        // dispatcher threads stopped.
        dataRequestQueue.cancelAll(TAG);
        dataRequestQueue.stop();
    }

    /**
     * Callback method to refresh the articles manually
     */
    View.OnClickListener refreshArticles = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            loadArticles();

        }
    };

    /**
     * Load the articles to the RecyclerView
     */
    private void loadArticles() {

        // Set the default active page
        mCurrentPage = 1;

        // The first page is requested without a page parameter.
        String url = "http://www.onda-local.example/api/v1/highlights";

        GsonRequest<HighlightsDataSource> gsonRequest = new GsonRequest<>(
                context,
                url,
                HighlightsDataSource.class,
                null,
                ApiListener,
                ApiErrorListener);
        // Every request carries TAG, so cancelAll can drop it.
        gsonRequest.setTag(TAG);

        // A pending page is dropped, so its response is not taken for the first page.
        dataRequestQueue.cancelAll(TAG);
        dataRequestQueue.add(gsonRequest);
    }

    /**
     * Load more articles to the RecyclerView
     */
    private void loadMoreArticles() {

        String url = "http://www.onda-local.example/api/v1/highlights?page=" + mCurrentPage;

        GsonRequest<HighlightsDataSource> gsonRequest = new GsonRequest<>(
                context,
                url,
                HighlightsDataSource.class,
                null,
                ApiListener,
                ApiErrorListener);
        gsonRequest.setTag(TAG);

        // Pending requests are left in place here, so requests for several pages can be in flight
        // at once.
        dataRequestQueue.add(gsonRequest);
    }

    /**
     * Listener do foi bem sucedido invocar o Web Service
     */
    private final Response.Listener<HighlightsDataSource> ApiListener = new Response.Listener<HighlightsDataSource>() {
        @Override
        public void onResponse(HighlightsDataSource response) {

            // The views are reset to show the list first; an empty or null result then switches to
            // the error view. mCurrentPage is read when the response arrives, not when the request
            // was sent.
            toggleViewsForSuccess();

            // Check if we need to refresh the articles to the recyclerView
            if(mCurrentPage == 1) {

                // If the current Page is the first one, we need to clear the previous results
                articles.clear();

            }

            // Check if it was successful
            if (response != null && response.getHighlights() != null && response.getHighlights().size() > 0) {

                // Add the articles to the list
                articles.addAll(response.getHighlights());

            } else {

                // Show the error view but keep the swipe container and listHistory hidden
                toggleViewsForFailure();

            }

            // Display the Articles on the listHistory content layout
            adapter.notifyDataSetChanged();

            // The refresh spinner is stopped on both the success and the error path.
            swipeContainer.setRefreshing(false);
        }
    };

    /**
     * Listener para quando algo corre mal
     */
    private final Response.ErrorListener ApiErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            swipeContainer.setRefreshing(false);

            // Show the error view but keep the swipe container and listHistory hidden
            toggleViewsForFailure();

        }
    };

    private void toggleViewsForSuccess() {

        // Make sure the error is hidden and the recyclerView is shown
        recyclerView.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

    }

    /**
     * On page 1 a failure replaces the list with the error view. On later pages the loaded list
     * stays and no error is shown.
     */
    private void toggleViewsForFailure() {

        // If the current Page is the first one, we have some other problem other than there isn't more. Let's show an error screen
        recyclerView.setVisibility((mCurrentPage == 1) ? View.GONE : View.VISIBLE);
        swipeContainer.setVisibility((mCurrentPage == 1) ? View.GONE : View.VISIBLE);
        errorView.setVisibility((mCurrentPage == 1) ? View.VISIBLE : View.GONE);

    }

}
