/*
 * Binds schedule events to cards showing a thumbnail, title, hour and subtitle, and links each
 * event to a program by comparing the program's id, as a string, with the event's program_id. At
 * bind time a match whose hide_name is 1 hides the title and subtitle. Tapping a card repeats the
 * match and, if one is found, opens EpisodesFragment with that program's data, replacing the
 * schedule container and adding the transaction to the back stack. Each holder keeps the index of
 * its last bind so its click listener, set once at creation, reads the current event.
 */
package com.torvalio.radiosines.Schedule.Classes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvalio.radiosines.Models.Programs;
import com.torvalio.radiosines.Models.ScheduleItem;
import com.torvalio.radiosines.Programs.EpisodesFragment;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.PabloPicasso;

import java.util.ArrayList;

public class ScheduleEventsCardAdapter extends RecyclerView.Adapter<ScheduleEventsCardAdapter.ViewHolder> {

    ArrayList<ScheduleItem> events;
    /**
     * Lookup table for program details; it must not be null, because its size is read whenever an
     * event has a program_id.
     */
    ArrayList<Programs> programs;
    /**
     * Used for image loading and, on click, cast to AppCompatActivity to reach its fragment
     * manager, so it must be such an activity.
     */
    private Context context;

    public ScheduleEventsCardAdapter(ArrayList<ScheduleItem> events, ArrayList<Programs> programs, Context context) {
        this.programs = programs;
        this.events = events;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_schedule_events_list_card, viewGroup, false);
        return new ScheduleEventsCardAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ScheduleItem event = events.get(i);

        String image = event.getThumbnail();
        if (image == null || TextUtils.isEmpty(image)) {
            viewHolder.thumbnail.setImageResource(R.drawable.placeholder);
        } else {
            PabloPicasso.with(context).load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(viewHolder.thumbnail);
        }
        viewHolder.titulo.setText( event.getTitle() );
        viewHolder.hora.setText( event.getHour() );
        // Html.fromHtml throws on null, so a missing subtitle is shown as empty.
        viewHolder.subtitulo.setText( Html.fromHtml(event.getSubtitle() != null ? event.getSubtitle() : "") );
        // Saved for the click listener, which reads the holder's latest bound index rather than
        // one fixed when the holder was created.
        viewHolder.position = i;

        String program_id = event.getProgram_id();
        Programs program = null;

        // A linear scan with no early exit, so if several programs share the id the last one wins.
        // With no program_id or no programs, program stays null and the names stay visible.
        if (program_id != null && programs.size() > 0) {
            for (Programs p : programs) {
                if (p.getId().toString() != null && p.getId().toString().equals(program_id)) {
                    program = p;
                }
            }
        }


        // Holders are recycled, so the else branch must restore visibility that an earlier bind
        // may have removed.
        if (program != null && program.getHide_name().equals(1) ) {
            viewHolder.titulo.setVisibility(View.GONE);
            viewHolder.subtitulo.setVisibility(View.GONE);
        }else{
            viewHolder.titulo.setVisibility(View.VISIBLE);
            viewHolder.subtitulo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public TextView titulo;
        public TextView hora;
        public TextView subtitulo;
        public ImageView thumbnail;
        public ImageView collapse;
        public CardView cardview;
        public View divider;

        public ViewHolder(View itemView) {
            super(itemView);

            titulo = itemView.findViewById(R.id.titulo);
            hora = itemView.findViewById(R.id.hora);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            subtitulo = itemView.findViewById(R.id.subtitulo);
            cardview = itemView.findViewById(R.id.schedule_events_list_card_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = ViewHolder.this.position;

                    String program_id = events.get(position).getProgram_id();
                    Programs program = null;
                    if (program_id != null && programs.size() > 0) {
                        for (Programs p : programs) {
                            if (p.getId().toString() != null && p.getId().toString().equals(program_id)) {
                                program = p;
                            }
                        }
                    }
                    // An event without a matching program ignores the tap.
                    if( program != null ){
                        // These keys must match the ones EpisodesFragment reads from its
                        // arguments; the episodes list is passed as a Serializable.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", program.getTitle());
                        bundle.putString("subtitle", program.getSubtitle());
                        bundle.putInt("hide_name", program.getHide_name());
                        bundle.putString("description", program.getDescription());
                        bundle.putString("image", program.getThumbnail());
                        bundle.putSerializable("episodes", program.getEpisodes());
                        EpisodesFragment episodeFragment = new EpisodesFragment();
                        episodeFragment.setArguments(bundle);

                        FragmentTransaction ft = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                        // The same pair of animations serves both pushing this screen and popping
                        // back from it.
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right );
                        // Replaces whatever fills the schedule container, which must exist in the
                        // activity's current layout.
                        ft.replace(R.id.fragment_schedule, episodeFragment);
                        // Recording the transaction lets back navigation, including the fragment's
                        // close icon, restore the schedule.
                        ft.addToBackStack("episodesFragment");
                        ft.commit();
                    }
                }
            });
        }

    }
}
