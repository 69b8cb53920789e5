/*
 * Shows the schedule events for one day. onCreate reads the day id, all events and the programs
 * list from the fragment's arguments and keeps only the events whose day id matches. onCreateView
 * hands that list and the programs to a single-column card list, or shows an empty-day message
 * when nothing matched.
 */
package com.torvalio.radiosines.Schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvalio.radiosines.Models.Programs;
import com.torvalio.radiosines.Models.ScheduleItem;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.Schedule.Classes.ScheduleEventsCardAdapter;
import com.torvalio.radiosines.util.ErrorView.ErrorView;

import java.util.ArrayList;

public class EventsFragment extends Fragment implements EventsFragmentInterface {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ErrorView errorView;
    /**
     * Built only in onCreate when arguments are present; onCreateView calls size() on it, so the
     * fragment must receive its arguments before it is created.
     */
    private ArrayList<ScheduleItem> allEventsFromDay;
    private ArrayList<Programs> programs;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        if (getArguments() != null) {
            // Get data
            Bundle args = getArguments();
            // The tab's day id; events are kept by exact string equality with it.
            String day_id = args.getString("id");
            ArrayList<ScheduleItem> allEvents = (ArrayList<ScheduleItem>) args.getSerializable("events");
            programs = (ArrayList<Programs>) args.getSerializable("programs");
            allEventsFromDay = new ArrayList<>();
            if (allEvents != null && allEvents.size() > 0) {
                for (ScheduleItem event : allEvents) {
                    // Example: with day id "2" and events whose day ids are "1", "2" and "2", the
                    // filtered list keeps the last two.
                    if (event.getDay_id().equals(day_id)) {
                        allEventsFromDay.add(event);
                    }
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_events_fragment, container, false);

        recyclerView = view.findViewById(R.id.schedule_events_recyclerView);
        // A span count of 1 makes the grid act as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ScheduleEventsCardAdapter(allEventsFromDay, programs, view.getContext());
        recyclerView.setAdapter(adapter);

        // Error View
        errorView = view.findViewById(R.id.error_view);
        // The message has no retry button, because an empty day comes from already loaded data and
        // not from a failed request.
        errorView.setConfig(ErrorView.Config.create()
                .image(android.R.color.transparent)
                .title("PROGRAMA")
                .titleColor(this.getResources().getColor(R.color.cardview_dark_background))
                .subtitle("Não existem eventos neste dia.")
                .retryVisible(false)
                .build());

        // Exactly one of the list and the message is visible: the list when at least one event
        // matched, otherwise the message.
        if(allEventsFromDay.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void fragmentBecameVisible() {
    }
}
