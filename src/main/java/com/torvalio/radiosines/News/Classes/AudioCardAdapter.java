/*
 * Shows one row per audio clip with only its title. Each holder remembers the position it was last
 * bound to, and its click listener looks the clip up by that position. The listener passes the
 * file URL with fallback texts to MainActivity.startAudio, so the player service receives the
 * clip.
 */
package com.torvalio.radiosines.News.Classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvalio.radiosines.Base.MainActivity;
import com.torvalio.radiosines.Models.Audio;
import com.torvalio.radiosines.R;

import java.util.ArrayList;

/**
 * An article's audio clips, one row each; a tap plays the clip through MainActivity, which must
 * be the context.
 */
public class AudioCardAdapter extends RecyclerView.Adapter<AudioCardAdapter.ViewHolder> {
    private Context context;
    /**
     * Must not be null: getItemCount calls size on it directly.
     */
    private ArrayList<Audio> items;

    public AudioCardAdapter(ArrayList<Audio> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_detail_audio_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // The click listener is set once per holder, in its constructor; storing the position on
        // every bind keeps it pointing at the row the holder currently shows after recycling.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        public int position;

        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Audio audio = items.get(position);
                    // Clips without a file are ignored; the texts fall back as in EpisodesCardAdapter.
                    if (audio.getFile() != null && !audio.getFile().isEmpty()) {
                        // Example: a clip titled Entrevista with an empty description plays with
                        // song Entrevista and artist PODCAST; with both texts empty, both become
                        // PODCAST.
                        String song = audio.getTitle() != null && !audio.getTitle().isEmpty() ? audio.getTitle() : "PODCAST";
                        String artist = audio.getDescription() != null && !audio.getDescription().isEmpty() ? audio.getDescription() : "PODCAST";
                        ((MainActivity) context).startAudio(audio.getFile(), artist, song);
                    }
                }
            });
        }
    }
}
