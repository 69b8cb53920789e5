/*
 * Binds each News item to a card with thumbnail, title, description, date and an optional category
 * label. A holder's click listener is set once in its constructor and reads the position stored on
 * the last bind. On click it copies the item's fields into a Bundle and swaps a NewsDetailFragment
 * into the fragment_news container. The back stack entry lets the back button return to the list.
 * The context must be an AppCompatActivity, because the click handler casts it to reach the
 * support fragment manager.
 */
package com.torvalio.radiosines.News.Classes;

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

import com.torvalio.radiosines.Models.News;
import com.torvalio.radiosines.News.NewsDetailFragment;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.PabloPicasso;

import java.util.ArrayList;

/**
 * Card list for the news tab; each row opens a NewsDetailFragment with that item's fields copied
 * into the fragment arguments.
 */
public class NewsCardAdapter extends RecyclerView.Adapter<NewsCardAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView category, title, description, published_date;
        ImageView thumbnail;
        /**
         * Written on every bind so the click listener, created only once per holder, opens the
         * item this recycled holder currently shows.
         */
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);

            category = itemView.findViewById(R.id.category);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            published_date = itemView.findViewById(R.id.published_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the stored position, not the adapter position, so it relies on
                    // onBindViewHolder having run for this holder.
                    News news = items.get(ViewHolder.this.position);

                    // The same argument keys as every other list that opens NewsDetailFragment.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", news.getId());
                    bundle.putString("title", news.getTitle());
                    bundle.putString("description", news.getDescription());
                    bundle.putString("text", news.getText());
                    bundle.putString("text_embedded", news.getText_embedded());
                    // The date goes under publish_date, not published_at; the detail fragment must
                    // read the key used here.
                    bundle.putString("publish_date", news.getPublished_at());
                    // The thumbnail URL is passed under the key image.
                    bundle.putString("image", news.getThumbnail());
                    // The three lists go in as Serializable ArrayLists, which works because Audio,
                    // Authors and Photos all implement Serializable.
                    bundle.putSerializable("audio", news.getAudio());
                    bundle.putSerializable("authors", news.getAuthors());
                    bundle.putSerializable("photos", news.getPhotos());

                    NewsDetailFragment fragment = new NewsDetailFragment();
                    fragment.setArguments(bundle);
                    // Throws a ClassCastException if the adapter was built with a context that is
                    // not an AppCompatActivity.
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The first pair animates the forward transaction; the second pair runs when
                    // the back stack entry is popped, so going back reuses the same slide.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right,
                            R.anim.enter_from_right, R.anim.exit_to_right);
                    // Replaces whatever is in the fragment_news container, so that id must exist
                    // in the current activity layout when the row is tapped.
                    fragmentTransaction.replace(R.id.fragment_news, fragment);
                    // Adding to the back stack lets the back button pop the detail and restore the
                    // list instead of leaving the screen.
                    fragmentTransaction.addToBackStack("newsDetailFragment");
                    fragmentTransaction.commit();
                }
            });
        }
    }

    private Context context;
    private ArrayList<News> items;

    public NewsCardAdapter(ArrayList<News> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        News news = items.get(position);

        String thumbnail = news.getThumbnail();
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail)) {
            PabloPicasso.with(context).load(thumbnail)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.thumbnail);
        } else {
            // Set explicitly so a recycled holder does not keep the previous item's picture.
            holder.thumbnail.setImageResource(R.drawable.placeholder);
        }

        holder.title.setText(news.getTitle());
        holder.description.setText(news.getDescription());
        holder.published_date.setText(news.getPublished_at());

        // A null or empty category hides the label entirely, so no empty coloured strip is drawn.
        if (news.getCategory() != null && !news.getCategory().isEmpty()) {
            holder.category.setText(news.getCategory());
            holder.category.setVisibility(View.VISIBLE);

            if (news.getCategory_coloy() != null && !news.getCategory_coloy().isEmpty()) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
                // the value must be a valid colour string.
                holder.category.setBackgroundColor(Color.parseColor(news.getCategory_coloy()));
            }
        } else {
            holder.category.setVisibility(View.GONE);
        }

        // Stored last, after all views are bound, for the click listener to read.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
