/*
 * Binds a list of Highlights into cards and opens a detail screen when a card is tapped.
 * onCreateViewHolder inflates the card layout, and the ViewHolder caches its views and installs
 * the click listener once. onBindViewHolder then fills those views from items and records the row
 * index in the holder's position field. The click listener reads that field back to pick the item,
 * copies its fields into a Bundle and swaps a HighlightsDetailFragment into the
 * fragment_highlights container with a back-stack entry, so the context passed in must be an
 * AppCompatActivity.
 */
package com.torvalio.radiosines.Highlights.Classes;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvalio.radiosines.Highlights.HighlightsDetailFragment;
import com.torvalio.radiosines.Models.Highlights;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.PabloPicasso;

import java.util.ArrayList;

public class HighlightsCardAdapter extends RecyclerView.Adapter<HighlightsCardAdapter.ViewHolder> {

    /**
     * A non-static inner class, so the click listener can reach the adapter's items and context
     * fields directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView category,title,description,published_date;
        ImageView thumbnail;
        /**
         * Index of the item last bound to this holder. It is written at the end of
         * onBindViewHolder and read only by the click listener, so a tap opens whatever row the
         * holder shows at that moment.
         */
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);

            category = itemView.findViewById(R.id.category);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            published_date = itemView.findViewById(R.id.published_date);

            // Installed once per holder rather than on every bind. Because the item is looked up
            // at click time through position, a recycled holder opens its new row; e.g. a holder
            // rebound from row 0 to row 7 opens items.get(7).
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = ViewHolder.this.position;

                    Highlights highlights = items.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("id", highlights.getId());
                    bundle.putString("title", highlights.getTitle());
                    bundle.putString("description", highlights.getDescription());
                    bundle.putString("text", highlights.getText());
                    bundle.putString("text_embedded", highlights.getText_embedded());
                    bundle.putString("publish_date", highlights.getPublished_at());
                    bundle.putString("image", highlights.getThumbnail());
                    // Audio, authors and photos go in with putSerializable, so they are carried as
                    // serialized objects whenever the fragment's arguments are saved.
                    bundle.putSerializable("audio", highlights.getAudio());
                    bundle.putSerializable("authors", highlights.getAuthors());
                    bundle.putSerializable("photos", highlights.getPhotos());

                    HighlightsDetailFragment fragment = new HighlightsDetailFragment();
                    fragment.setArguments(bundle);
                    // This cast throws ClassCastException unless the adapter was built with an
                    // AppCompatActivity as its context.
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,         //enter
                            R.anim.exit_to_right,         // exit
                            R.anim.enter_from_right,      // popEnter
                            R.anim.exit_to_right);        // popExit
                    // replace removes whatever fragment sits in fragment_highlights, and
                    // addToBackStack lets Back pop the detail and restore the list, using the pop
                    // animations set above.
                    fragmentTransaction.replace(R.id.fragment_highlights, fragment);
                    fragmentTransaction.addToBackStack("highlightsDetailFragment");
                    fragmentTransaction.commit();
                }
            });
        }
    }

    private Context context;
    private ArrayList<Highlights> items;

    /**
     * items is kept by reference, not copied, so callers that change the list must notify the
     * adapter themselves.
     */
    public HighlightsCardAdapter(ArrayList<Highlights> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_highlights_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String thumbnail = items.get(position).getThumbnail();
        // A null or empty URL skips the image loader and sets the placeholder directly. Otherwise
        // the placeholder shows while loading and again on error, so a recycled ImageView never
        // keeps the previous row's picture.
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail)) {
            PabloPicasso.with(context).load(thumbnail)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.placeholder);
        }

        holder.title.setText(items.get(position).getTitle());
        holder.description.setText(items.get(position).getDescription());
        holder.published_date.setText(items.get(position).getPublished_at());

        // The category label is shown only when present; otherwise it is hidden, because a
        // recycled holder may still show a previous row's label.
        if (items.get(position).getCategory() != null && !items.get(position).getCategory().isEmpty()) {
            holder.category.setText(items.get(position).getCategory());
            holder.category.setVisibility(View.VISIBLE);

            // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else; e.g. "#3F51B5" becomes 0xFF3F51B5, with
            // full alpha added.
            if(items.get(position).getCategory_coloy() != null && !items.get(position).getCategory_coloy().isEmpty()) {
                holder.category.setBackgroundColor(Color.parseColor(items.get(position).getCategory_coloy()));
            }
        } else {
            holder.category.setVisibility(View.GONE);
        }

        // Stored last, so the click listener sees the row that was just bound.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
