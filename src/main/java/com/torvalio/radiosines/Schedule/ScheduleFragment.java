/*
 * Loads the station's schedule over the network and shows it as one tab per day. loadArticles
 * queues a Gson-parsed request. ApiListener accepts the response only when its day list and its
 * programs list are both non-empty. It then builds one EventsFragment per day, gives each the same
 * programs list, and fills the pager and tabs. The toolbar button, swipe-to-refresh and the error
 * view's retry all call loadArticles. The request queue is created with the view and stopped when
 * the view is destroyed.
 */
package com.torvalio.radiosines.Schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.torvalio.radiosines.Models.Programs;
import com.torvalio.radiosines.Models.Schedule;
import com.torvalio.radiosines.Models.ScheduleDataSource;
import com.torvalio.radiosines.Models.ScheduleItem;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.Schedule.Classes.ScheduleViewPagerAdapter;
import com.torvalio.radiosines.util.ErrorView.ErrorView;
import com.torvalio.radiosines.util.GsonRequest;

import java.util.ArrayList;

public class ScheduleFragment extends Fragment {

    public static final String TAG = ScheduleFragment.class.getSimpleName();

    private RequestQueue dataRequestQueue;
    Context context;
    private Toolbar toolbar;
    private View rootView;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ViewPager scheduleViewPager;
    private ScheduleViewPagerAdapter scheduleViewPagerAdapter;
    private TabLayout tabLayout;
    private ErrorView errorView;

    /**
     * Read only by toggleViewsForFailure: at 1 a failure hides the list and shows the error view,
     * and any other value keeps the list visible.
     */
    private int mCurrentPage = 1;
    private ArrayList<Schedule> listdays;
    private ArrayList<ScheduleItem> events;
    private ArrayList<Programs> programs;

    /* The list of articles. */
    private ScheduleDataSource articles;

    public static ScheduleFragment newInstance(int position) {
        ScheduleFragment f = new ScheduleFragment();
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
        rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        context = getContext();

        // Set Titlebar
        toolbar = rootView.findViewById(R.id.toolbar);
        TextView titulo_toolbar = toolbar.findViewById(R.id.toolbar_title);
        titulo_toolbar.setText("Onda Azul - Programação");
        ImageButton action_refresh = toolbar.findViewById(R.id.action_refresh);
        action_refresh.setOnClickListener(refreshArticles);

        // Setup refresh listener which triggers new data loading
        swipeContainer = rootView.findViewById(R.id.swipeContainer);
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
        errorView.setVisibility(View.GONE);
        errorView.setConfig(ErrorView.Config.create()
            .title("Oops")
            .titleColor(getResources().getColor(R.color.layout_color_green))
            .subtitle("Não existem Programas para apresentar.")
            .retryText("TENTAR NOVAMENTE")
            .build());
        errorView.setOnRetryListener(new ErrorView.RetryListener() {
            @Override
            public void onRetry() {
                loadArticles();
            }
        });

        scheduleViewPager = rootView.findViewById(R.id.schedule_viewpager);
        scheduleViewPagerAdapter = new ScheduleViewPagerAdapter(getFragmentManager());
        // The lists start empty here so ApiListener can clear and refill the same instances on
        // every response.
        listdays = new ArrayList<Schedule>();
        events = new ArrayList<ScheduleItem>();
        programs = new ArrayList<Programs>();

        // Start our Data Request Queue for Network Events
        dataRequestQueue = Volley.newRequestQueue(context);
        articles = null;

        // The first load starts as soon as the view is built, before the fragment returns it.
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

    /* Events Listeners */
    View.OnClickListener refreshArticles = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadArticles();
        }
    };

    /**
     * Each call queues a new request without cancelling earlier ones, so overlapping refreshes can
     * each complete; every response rebuilds everything, so the last one to arrive decides what is
     * shown.
     */
    private void loadArticles() {
        String url = "http://www.radio.example/api/v1/schedule";
        GsonRequest<ScheduleDataSource> gsonRequest = new GsonRequest<>(
                context,
                url,
                ScheduleDataSource.class,
                null,
                ApiListener,
                ApiErrorListener);
        // The tag lets cancelAll(TAG) in onDestroyView find this request.
        gsonRequest.setTag(TAG);
        dataRequestQueue.add(gsonRequest);
    }

    private final Response.Listener<ScheduleDataSource> ApiListener = new Response.Listener<ScheduleDataSource>() {
        @Override
        public void onResponse(ScheduleDataSource response) {
            /* Data Success */
            toggleViewsForSuccess();

            // State is reset before the response is checked, so a rejected response leaves no
            // earlier days in these lists.
            articles = null;
            listdays.clear();
            events.clear();
            programs.clear();
            scheduleViewPagerAdapter.clear();

            // Example: a response with seven days but an empty programs list fails this test and
            // shows the error view instead of tabs.
            if (response != null && response.getSchedule() != null && response.getSchedule().size() > 0 && response.getPrograms() != null && response.getPrograms().size() > 0) {
                articles = response;
                listdays.addAll(response.getSchedule());
                programs.addAll(response.getPrograms());
                for (Schedule schedule : listdays) {

                    EventsFragment eventsFragment = new EventsFragment();

                    Bundle bundle = new Bundle();
                    // EventsFragment filters the shared "events" list by this "id", so each tab
                    // shows only its own day.
                    bundle.putString("id", schedule.getId());
                    bundle.putString("day", schedule.getDay());
                    bundle.putSerializable("events",schedule.getPrograms());
                    // Every day's bundle gets the same programs list.
                    bundle.putSerializable("programs",programs);
                    eventsFragment.setArguments(bundle);

                    scheduleViewPagerAdapter.addFrag(eventsFragment, schedule.getDay());

                }
                // The adapter is set again after it is filled, and the tabs are re-linked, so the
                // tab titles follow the days of this response.
                scheduleViewPager.setAdapter(scheduleViewPagerAdapter);
                tabLayout = rootView.findViewById(R.id.schedule_tabs);
                tabLayout.setupWithViewPager(scheduleViewPager);

            } else {
                toggleViewsForFailure();
            }

            // The swipe spinner is stopped whether the response was accepted or not.
            swipeContainer.setRefreshing(false);

        }
    };

    private final Response.ErrorListener ApiErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            /* Data Error */
            swipeContainer.setRefreshing(false);
            // On a network or parse error the lists keep whatever the last accepted response put
            // in them; only the visibility changes.
            toggleViewsForFailure();
        }
    };


    /* Helper Methods */
    private void toggleViewsForSuccess() {
        swipeContainer.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    private void toggleViewsForFailure() {
        // The two visibilities are always opposite, so exactly one of the list and the error view
        // shows.
        swipeContainer.setVisibility(mCurrentPage == 1 ? View.GONE : View.VISIBLE);
        errorView.setVisibility(mCurrentPage == 1 ? View.VISIBLE : View.GONE);
    }

}
