/*
 * Shows a single featured News item as one card and opens its detail when the card is tapped.
 * HomeCardAdapter builds it with one News and a context, and getItemCount is fixed at 1, so
 * onBindViewHolder only binds position 0 and reads the same data field each time. MyViewHolder is
 * an inner class that reads the adapter's context in its constructor to set the title font and
 * size. Its click listener copies data into a Bundle and swaps a NewsDetailFragment into the
 * fragment_home container with a back-stack entry.
 */
package com.torvalio.radiosines.Home.Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvalio.radiosines.Models.News;
import com.torvalio.radiosines.News.NewsDetailFragment;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.PabloPicasso;

public class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.MyViewHolder> {

    /**
     * Set in the constructor before any holder exists. MyViewHolder reads it while being built, so
     * a null context fails on the first onCreateViewHolder.
     */
    Context context;
    /**
     * The one item this adapter shows; every bind and every click use it, whatever the position.
     */
    private News data;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView category;
        TextView published_date;
        CardView featured_card;
        ImageView thumbnail;
        /**
         * Written on bind; in this one-row adapter it is always 0, and the click listener does not
         * read it.
         */
        Integer itemPosition;

        public MyViewHolder(View view) {
            super(view);

            featured_card = view.findViewById(R.id.featured_card);
            category = view.findViewById(R.id.category);
            thumbnail = view.findViewById(R.id.thumbnail);

            title = view.findViewById(R.id.title);

            // Loaded from assets once per holder; createFromAsset throws if the font path is not
            // found under assets.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro/SourceSansPro-Bold.ttf");
            title.setTypeface(tf);
            int px = context.getResources().getDimensionPixelSize(R.dimen.font_lg);
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already converted font_lg
            // to pixels; passing that number as sp would scale it a second time.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);

            published_date = view.findViewById(R.id.published_date);

            // The listener reads the data field rather than a position, since there is only one
            // item.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.getId());
                    bundle.putString("title", data.getTitle());
                    bundle.putString("description", data.getDescription());
                    bundle.putString("text", data.getText());
                    bundle.putString("text_embedded", data.getText_embedded());
                    bundle.putString("publish_date", data.getPublished_at());
                    bundle.putString("image", data.getThumbnail());
                    bundle.putSerializable("audio", data.getAudio());
                    bundle.putSerializable("authors", data.getAuthors());
                    bundle.putSerializable("photos", data.getPhotos());

                    NewsDetailFragment fragment = new NewsDetailFragment();
                    fragment.setArguments(bundle);
                    // Requires the context to be an AppCompatActivity; any other Context throws
                    // ClassCastException here.
                    FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,         //enter
                            R.anim.exit_to_right,         // exit
                            R.anim.enter_from_right,      // popEnter
                            R.anim.exit_to_right);        // popExit
                    // Replaces the content of the home container and records the transaction, so
                    // Back returns to the home list with the exit_to_right pop animation.
                    fragmentTransaction.replace(R.id.fragment_home, fragment);
                    fragmentTransaction.addToBackStack("newsDetailFragment");
                    fragmentTransaction.commit();
                }
            });
        }
    }


    public FeaturedAdapter(News data, Context context) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_home_featured_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String thumbnail = data.getThumbnail();
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail)) {
            PabloPicasso.with(context).load(thumbnail)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.placeholder);
        }

        holder.title.setText(data.getTitle());
        holder.published_date.setText(data.getPublished_at());

        // The featured colour tints both the card and, below, the category label, so the two
        // match. An unparseable colour string makes Color.parseColor throw.
        if (data.getFeatured_color() != null && !data.getFeatured_color().isEmpty()) {
            holder.featured_card.setCardBackgroundColor(Color.parseColor(data.getFeatured_color()));
        }

        // With no category, the label keeps the visibility it was inflated with.
        if (data.getCategory() != null && !data.getCategory().isEmpty()) {
            holder.category.setText(data.getCategory());
            holder.category.setVisibility(View.VISIBLE);

            if (data.getFeatured_color() != null && !data.getFeatured_color().isEmpty()) {
                holder.category.setBackgroundColor(Color.parseColor(data.getFeatured_color()));
            }
        }

        holder.itemPosition = position;
    }

    @Override
    public int getItemCount() {
        // Fixed at one row, to match the single News passed in.
        return 1;
    }
}
