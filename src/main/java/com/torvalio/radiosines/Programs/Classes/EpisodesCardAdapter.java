package com.torvalio.radiosines.Programs.Classes;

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

/**
 * Binds Episodes rows and, on tap, asks the hosting MainActivity to play the episode file; context
 * must be that MainActivity or the click cast fails.
 */
public class EpisodesCardAdapter extends RecyclerView.Adapter<EpisodesCardAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Episodes> items;

    public EpisodesCardAdapter(ArrayList<Episodes> items, Context context) {
        this.context = context;
        this.items = items;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public EpisodesCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.fragment_episodes_item, parent, false);
        return new EpisodesCardAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final EpisodesCardAdapter.ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.title.setText(items.get(position).getTitle());
        holder.published_date.setText(items.get(position).getPublished_at());

        // The holder keeps the bound position so its click listener can look up the item; it is
        // refreshed on every bind, so it tracks the row currently shown.
        holder.position = position;

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView published_date;
        public int position;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            published_date = v.findViewById(R.id.published_date);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Episodes with no file are ignored on tap, so nothing is played for them.
                    if(items.get(position).getFile() != null && !items.get(position).getFile().isEmpty()){
                        String file = items.get(position).getFile();
                        // The title is the song and the description the artist, each falling
                        // back to "PODCAST" when null or empty.
                        String song = items.get(position).getTitle() != null && !items.get(position).getTitle().isEmpty() ?  items.get(position).getTitle() :"PODCAST";
                        String artist = items.get(position).getDescription() != null && !items.get(position).getDescription().isEmpty() ?  items.get(position).getDescription() :"PODCAST";
                        ((MainActivity)context).startAudio(file, artist, song);
                    }

                }
            });
        }
    }
}
