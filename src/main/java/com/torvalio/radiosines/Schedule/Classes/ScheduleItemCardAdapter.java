/*
 * Lists a program's episodes with their title and publish date, and starts audio playback of an
 * episode's file through MainActivity when its row is tapped. The context must therefore be a
 * MainActivity. The holder's click listener reads the index stored at bind time to find the tapped
 * episode.
 */
package com.torvalio.radiosines.Schedule.Classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvalio.radiosines.Base.MainActivity;
import com.torvalio.radiosines.Models.Episodes;
import com.torvalio.radiosines.R;

import java.util.ArrayList;

public class ScheduleItemCardAdapter extends RecyclerView.Adapter<ScheduleItemCardAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private ArrayList<Episodes> items;

    public ScheduleItemCardAdapter(ArrayList<Episodes> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_episodes_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.published_date.setText(items.get(position).getPublished_at());
        // Stored so that the click listener, created once per holder, acts on the episode
        // currently bound.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        if(items != null && items.size() > 0)
            return items.size();
        else
            return 0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        TextView title;
        TextView published_date;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            published_date = itemView.findViewById(R.id.published_date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = ViewHolder.this.position;

                    // An episode without a file does nothing when tapped.
                    if(items.get(position).getFile() != null && ! items.get(position).getFile().isEmpty()) {
                        String file = items.get(position).getFile();
                        // Fallback title used when the episode's title is null or empty.
                        String titulo = "PODCAST";
                        if( items.get(position).getTitle() != null && !items.get(position).getTitle().isEmpty() ){
                            titulo =  items.get(position).getTitle();
                        }
                        // Default description used when the episode has none; startAudio takes the
                        // file, then the description, then the title.
                        String description = "ONDA EXEMPLO - A RÁDIO DO LITORAL ALENTEJANO";
                        if( items.get(position).getDescription() != null && ! items.get(position).getDescription().isEmpty() ){
                            description =  items.get(position).getDescription();
                        }
                        ((MainActivity) context).startAudio(file,description,titulo);

                    }
                }
            });
        }

    }

}
