/*
 * Hosts the home screen: it fetches a HomeDataSource over HTTP with Volley and shows it through
 * HomeCardAdapter in a RecyclerView. onCreateView wires the toolbar refresh button, the
 * swipe-to-refresh gesture and the error view's retry button to loadArticles, builds a fresh
 * request queue and starts the first load. loadArticles queues a GsonRequest tagged with TAG. A
 * response goes to ApiListener, which replaces the adapter or falls back to the error view, and a
 * failure goes to ApiErrorListener. onDestroyView cancels the requests with that tag and stops the
 * queue.
 */
package com.torvalio.radiosines.Home;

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
import com.torvalio.radiosines.Home.Classes.HomeCardAdapter;
import com.torvalio.radiosines.Models.HomeDataSource;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.ErrorView.ErrorView;
import com.torvalio.radiosines.util.GsonRequest;

public class HomeFragment extends Fragment {

    /**
     * Used as the request tag, so cancelAll(TAG) can cancel every pending load from this fragment
     * when its view goes away.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    View rootView;
    Context context;
    private Toolbar toolbar;
    // Current page; a failure only hides the list on the first page.
    private int mCurrentPage = 1;
    private RequestQueue dataRequestQueue;
    /**
     * Replaced by each usable response. ApiListener sets it to null first, so a rejected response
     * leaves no earlier data here.
     */
    private HomeDataSource articles;
    private SwipeRefreshLayout swipeContainer;
    private ErrorView errorView;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;


    public static HomeFragment newInstance(int index) {
        HomeFragment fragment = new HomeFragment();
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

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Taken once per view creation and shared by the queue, the requests and the adapters
        // built later.
        context = getContext();

        // Finding the main toolbar
        toolbar = rootView.findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Onda Costeira - 95.9 FM");

        ImageButton refresh = toolbar.findViewById(R.id.action_refresh);
        // The toolbar button, the swipe gesture and the retry button all call loadArticles.
        // Overlapping loads each queue their own request, and the last response to arrive decides
        // what is shown.
        refresh.setOnClickListener(refreshArticles);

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

        // Setup error view
        errorView = rootView.findViewById(R.id.error_view);

        // Hidden until a load fails or returns nothing to show.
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
        // Setup the RecyclerView
        recyclerView = rootView.findViewById(R.id.articles_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // A queue per view creation; each onCreateView builds a new one and reloads, and
        // onDestroyView stops it.
        dataRequestQueue = Volley.newRequestQueue(context);
        // An empty source until the first response arrives.
        articles = new HomeDataSource();

        // Started at the end of setup, because the response listeners touch recyclerView,
        // swipeContainer and errorView, and the request needs the queue built above.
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

    View.OnClickListener refreshArticles = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadArticles();
        }
    };


    private void loadArticles() {
        // A fixed endpoint; each call builds a new request with no paging parameter.
        String url = "http://www.onda-costeira.example/api/v1/latest";

        GsonRequest<HomeDataSource> gsonRequest = new GsonRequest<HomeDataSource>(context, url,
                HomeDataSource.class, null, ApiListener, ApiErrorListener);
        // The tag lets onDestroyView cancel this request together with any others from the same
        // fragment.
        gsonRequest.setTag(TAG);

        dataRequestQueue.add(gsonRequest);
    }


    // Shows the parsed articles, or the error view when there is nothing to show.
    private final Response.Listener<HomeDataSource> ApiListener = new Response.Listener<HomeDataSource>() {
        @Override
        public void onResponse(HomeDataSource response) {

            // The views are switched to the list first and switched back only if the response has
            // nothing to show, so one path covers both outcomes.
            toggleViewsForSuccess();

            articles = null;

            // A response is usable when it has a non-empty latest list or a featured item; a today
            // list alone is not enough. E.g. featured null, latest empty and a today list of 5
            // items still shows the error view.
            if (response != null && (response.getLatest() != null && response.getLatest().size() > 0 || response.getFeatured() != null)) {
                articles = response;

                // A new adapter is built for each response, so every row is rebuilt from the new
                // data rather than diffed.
                adapter = new HomeCardAdapter(articles, context);

                recyclerView.setAdapter(adapter);

            } else {
                toggleViewsForFailure();
            }
            // Stops the refresh spinner on both branches; the error listener does the same.
            swipeContainer.setRefreshing(false);
        }
    };
    private final Response.ErrorListener ApiErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            swipeContainer.setRefreshing(false);
            toggleViewsForFailure();
        }
    };

    /*
   * Change the view to show the list
   * */
    private void toggleViewsForSuccess() {
        recyclerView.setVisibility(View.VISIBLE);
        swipeContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }




    /*
    * Change the view to show the error message
    * */
    private void toggleViewsForFailure() {
        // mCurrentPage starts at 1 and is never reassigned in this class, so a failure hides the
        // list and the swipe container and shows the error view.
        recyclerView.setVisibility((mCurrentPage == 1) ? View.GONE : View.VISIBLE);
        swipeContainer.setVisibility((mCurrentPage == 1) ? View.GONE : View.VISIBLE);
        errorView.setVisibility((mCurrentPage == 1) ? View.VISIBLE : View.GONE);
    }
}
