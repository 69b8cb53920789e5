/*
 * Shows a paged list of news fetched with Volley through GsonRequest into NewsDataSource.
 * onCreateView builds the toolbar, swipe-to-refresh, error view and list, creates the request
 * queue and the backing article list, then requests the first page. Swipe, the refresh button and
 * the error view's retry all call loadArticles, which resets mCurrentPage to 1, while scrolling
 * near the end calls loadMoreArticles for the page the scroll listener reports. Both requests
 * share one success and one error listener, which read mCurrentPage to decide whether to replace
 * or append the list and whether a failure hides the list behind the error view. The queue lives
 * only as long as the view.
 */
package com.torvalio.radiosines.News;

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
import com.torvalio.radiosines.Models.News;
import com.torvalio.radiosines.Models.NewsDataSource;
import com.torvalio.radiosines.News.Classes.EndlessRecyclerViewScrollListener;
import com.torvalio.radiosines.News.Classes.NewsCardAdapter;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.ErrorView.ErrorView;
import com.torvalio.radiosines.util.GsonRequest;

import java.util.ArrayList;

public class NewsFragment extends Fragment {
    public static final String TAG = NewsFragment.class.getSimpleName();
    private View rootView;
    private SwipeRefreshLayout swipeContainer;
    private int mCurrentPage = 1;
    private ErrorView errorView;

    Context context;
    private Toolbar toolbar;

    private RequestQueue dataRequestQueue;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    private ArrayList<News> articles;

    /**
     * Stores the given index under the "index" argument key.
     */
    public static NewsFragment newInstance(int index) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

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
        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        context = getContext();

        // Toolbar View
        toolbar = rootView.findViewById(R.id.toolbar);

        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("Onda Azul - Not\u00edcias");

        ImageButton refresh_btn = toolbar.findViewById(R.id.action_refresh);
        // The toolbar button uses the refreshArticles listener, which reloads from the first page.
        refresh_btn.setOnClickListener(refreshArticles);

        // Refresh Feature on the list of news
        swipeContainer =  rootView.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NewsFragment.this.loadArticles();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Error View
        errorView = rootView.findViewById(R.id.error_view);
        // The error view starts hidden and appears only through toggleViewsForFailure.
        errorView.setVisibility(View.GONE);
        errorView.setConfig(ErrorView.Config.create()
                .title("Oops")
                .titleColor(getResources().getColor(R.color.layout_color_green))
                .subtitle("N\u00e3o existem Not\u00edcias para apresentar.")
                .retryText("TENTAR NOVAMENTE")
                .build());

        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                NewsFragment.this.loadArticles();
            }
        });

        // Lookup the recyclerview in the fragment layout
        this.recyclerView = rootView.findViewById(R.id.articles_recyclerView);

        // Layout Manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The page number reported by the scroll listener is copied into mCurrentPage before
        // loadMoreArticles reads it to build the request URL.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                mCurrentPage = page;

                NewsFragment.this.loadMoreArticles();
            }
        });

        // Queue API Calls
        dataRequestQueue = Volley.newRequestQueue(context);

        // Create the array list of articles
        articles = new ArrayList<>();

        // Specify an adapter
        adapter = new NewsCardAdapter(articles, context);
        recyclerView.setAdapter(adapter);

        // Runs last, once the queue, the articles list and the adapter all exist, because the
        // response listener clears and fills articles and then notifies adapter.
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
     * Initialised when the fragment is constructed, so it is ready before onCreateView attaches it
     * to the toolbar button.
     */
    View.OnClickListener refreshArticles =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsFragment.this.loadArticles();
        }
    };

    // Loads the first page of news
    private void loadArticles() {
        mCurrentPage = 1; // Start to paginate back again

        // The first page is the endpoint without a page parameter; the tag lets cancelAll find
        // every request this fragment queued.
        GsonRequest<NewsDataSource> articleRequest = new GsonRequest<NewsDataSource>(context, "http://www.onda-portal.example/api/v1/news",
                NewsDataSource.class,
                null, ApiListener, ApiErrorListener);
        articleRequest.setTag(TAG);

        // A pending page is dropped, so its response is not taken for the first page.
        dataRequestQueue.cancelAll(TAG);
        dataRequestQueue.add(articleRequest);
    }

    // Loads the news page given by mCurrentPage
    private void loadMoreArticles() {
        // Later pages add the page number as a query parameter, e.g. page=2 for the second.
        // Nothing pending is cancelled first, so each response is appended when it arrives.
        GsonRequest<NewsDataSource> articlesPaginateRequest = new GsonRequest<NewsDataSource>(context, "http://www.onda-portal.example/api/v1/news?page=" + mCurrentPage,
                NewsDataSource.class,
                null, ApiListener, ApiErrorListener);
        articlesPaginateRequest.setTag(TAG);

        dataRequestQueue.add(articlesPaginateRequest);
    }

    // Successful API CALL
    private final Response.Listener<NewsDataSource> ApiListener = new Response.Listener<NewsDataSource>() {
        @Override
        public void onResponse(NewsDataSource newsDataSource) {
            // Show Views for visibility
            NewsFragment.this.toggleViewsForSuccess();

            // Clear articles if first page
            if (NewsFragment.this.mCurrentPage == 1) NewsFragment.this.articles.clear();

            // The list is cleared for page 1 before this check, so an empty or null first page
            // leaves it empty and the error view takes its place. On a later page, failure
            // handling keeps the existing list visible and nothing is appended.
            if(newsDataSource != null && newsDataSource.getNews() != null && newsDataSource.getNews().size() > 0) {
                NewsFragment.this.articles.addAll(newsDataSource.getNews());
            }
            else{
                // There was a problem
                NewsFragment.this.toggleViewsForFailure();
            }

            // Notify to refresh the list
            NewsFragment.this.adapter.notifyDataSetChanged();
            // Stop Refresh Animation on the articles list
            swipeContainer.setRefreshing(false);
        }
    };

    // API Call Error
    private final Response.ErrorListener ApiErrorListener = new Response.ErrorListener() {
        // Errors stop the refresh spinner and go through the same page-dependent failure handling;
        // articles already loaded are kept.
        @Override
        public void onErrorResponse(VolleyError error) {
            // Stop Refresh Animation on the articles list
            NewsFragment.this.swipeContainer.setRefreshing(false);
            // There was a problem
            NewsFragment.this.toggleViewsForFailure();
        }
    };

    /**
     * Shows the list and hides the error view, whatever the page.
     */
    private void toggleViewsForSuccess() {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.swipeContainer.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
    }

    /**
     * Reads mCurrentPage at call time: only a failure on page 1 swaps the list for the error view.
     * On later pages the list stays visible and the error view stays hidden, so a failed page load
     * leaves the shown articles in place.
     */
    private void toggleViewsForFailure() {
        this.recyclerView.setVisibility( this.mCurrentPage == 1 ? View.GONE : View.VISIBLE);
        this.swipeContainer.setVisibility( this.mCurrentPage == 1 ? View.GONE : View.VISIBLE);
        this.errorView.setVisibility( this.mCurrentPage == 1 ? View.VISIBLE : View.GONE);
    }
}
