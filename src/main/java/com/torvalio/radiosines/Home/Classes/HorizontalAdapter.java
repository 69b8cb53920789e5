/*
 * Shows a list of News items as rows built from fragment_home_horizontal_item, and opens
 * NewsDetailFragment for an item when its row is tapped. onCreateViewHolder inflates a row and
 * attaches its click listener once. onBindViewHolder fills the row and stores the bound position
 * in the holder. The listener later reads that position to pick the item from the shared data
 * list. The Context must be an AppCompatActivity, because the click handler casts it to reach the
 * support fragment manager.
 */
package com.torvalio.radiosines.Home.Classes;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {
    Context context;

    /**
     * Holds the reference given to the constructor; every bind, count and click reads from it, so
     * it must not be null.
     */
    ArrayList<News> data;




    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView category;
        ImageView thumbnail;
        TextView title;
        TextView published_date;
        /**
         * Stays null until onBindViewHolder sets it, and then always names the item this recycled
         * view currently shows.
         */
        Integer itemPosition;

        public MyViewHolder(View view) {
            super(view);
            category = view.findViewById(R.id.category);
            thumbnail = view.findViewById(R.id.thumbnail);
            title = view.findViewById(R.id.title);
            published_date = view.findViewById(R.id.published_date);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Copies the fields NewsDetailFragment reads into a Bundle under fixed keys;
                    // audio, authors and photos use putSerializable, so their values must be
                    // Serializable.
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.get(itemPosition).getId());
                    bundle.putString("title", data.get(itemPosition).getTitle());
                    bundle.putString("description", data.get(itemPosition).getDescription());
                    bundle.putString("text", data.get(itemPosition).getText());
                    bundle.putString("text_embedded", data.get(itemPosition).getText_embedded());
                    bundle.putString("publish_date", data.get(itemPosition).getPublished_at());
                    bundle.putString("image", data.get(itemPosition).getThumbnail());
                    bundle.putSerializable("audio", data.get(itemPosition).getAudio());
                    bundle.putSerializable("authors", data.get(itemPosition).getAuthors());
                    bundle.putSerializable("photos", data.get(itemPosition).getPhotos());

                    NewsDetailFragment newFragment = new NewsDetailFragment();
                    newFragment.setArguments(bundle);

                    FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

                    // The four animations are enter, exit, pop-enter and pop-exit, so going back
                    // replays the same slide pair.
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);

                    transaction.replace(R.id.fragment_home, newFragment);
                    // Putting the transaction on the back stack makes Back bring the list back
                    // instead of leaving the screen.
                    transaction.addToBackStack("newsDetailFragment");
                    transaction.commit();



                }
            });

        }
    }


    public HorizontalAdapter(ArrayList<News> data, Context context) {
        this.context = context;
        this.data = data;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_home_horizontal_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        //Carrega a foto se tiver, senão carrega a padrão
        String tempImageURL = data.get(position).getThumbnail();
        // Both branches set an image, so a recycled thumbnail never keeps the previous item's
        // picture; the placeholder drawable also stands in when loading fails.
        if(tempImageURL != null && !TextUtils.isEmpty(tempImageURL)){
            PabloPicasso.with(context).load(tempImageURL).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.thumbnail);
        }else{
            //Carrego a propria imagem no resource
            holder.thumbnail.setImageResource(R.drawable.placeholder);
        }

        holder.title.setText(data.get(position).getTitle());
        holder.published_date.setText(data.get(position).getPublished_at());

        // Only a non-empty category is shown and made visible; otherwise the label is hidden, as a
        // recycled view may still show another item's category.
        if (!(data.get(position).getCategory() == null || data.get(position).getCategory().isEmpty())) {
            holder.category.setText(data.get(position).getCategory());
            holder.category.setVisibility(View.VISIBLE);

            if (!(data.get(position).getCategory_coloy() == null || data.get(position).getCategory_coloy().isEmpty())) {
                // Color.parseColor takes strings such as "#RRGGBB" and throws
                // IllegalArgumentException on one it cannot parse.
                holder.category.setBackgroundColor(Color.parseColor(data.get(position).getCategory_coloy()));
            }
        } else {
            holder.category.setVisibility(View.GONE);
        }


        // Saving the position here is what lets the click listener find this row's item.
        holder.itemPosition = position;


    }

    @Override
    public int getItemCount() {
        // One row per News in the list; an empty list shows no rows.
        return data.size();
    }


}
