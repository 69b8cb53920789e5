/*
 * Shows News items as rows of fragment_home_vertical_item and opens NewsDetailFragment for a
 * tapped row. Each holder sets up its click listener when it is created. On each bind it records
 * the position it was last bound to, and the listener uses that position to look up the item in
 * the adapter's list. The Context passed to the constructor must be an AppCompatActivity, since
 * the listener casts it to start a support fragment transaction that replaces fragment_home.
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

public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.MyViewHolder> {
    Context context;
    /**
     * Holds the caller's list itself, so later changes to it appear once the adapter is notified;
     * a null list would fail in getItemCount.
     */
    private ArrayList<News> data;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView category;
        ImageView thumbnail;
        TextView title;
        TextView published_date;
        /**
         * Filled in only by onBindViewHolder; a click reads data.get(itemPosition), so it matches
         * whatever item was last bound to this view.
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

                    // Each News field travels under its own key; the values of "audio", "authors"
                    // and "photos" go in with putSerializable and must therefore be Serializable.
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


                    // Arguments run enter, exit, pop-enter, pop-exit, so the detail slides in from
                    // the right and out the same way on Back.
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);

                    transaction.replace(R.id.fragment_home, newFragment);
                    // With the back stack entry, Back reverses the replace and shows the home
                    // content again.
                    transaction.addToBackStack("newsDetailFragment");
                    transaction.commit();
                }
            });


        }
    }


    public VerticalAdapter(ArrayList<News> data, Context context) {
        this.context = context;
        this.data = data;


    }

    @Override
    public VerticalAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_home_vertical_item, parent, false);

        return new VerticalAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VerticalAdapter.MyViewHolder holder, int position) {

        //Carrega a foto se tiver, senão carrega a padrão
        String tempImageURL = data.get(position).getThumbnail();
        // A missing or empty URL shows the placeholder drawable directly; otherwise PabloPicasso
        // gets the URL, with the same drawable as placeholder and error image.
        if(tempImageURL != null && !TextUtils.isEmpty(tempImageURL)){
            PabloPicasso.with(context).load(tempImageURL).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.thumbnail);
        }else{
            //Carrego a propria imagem no resource
            holder.thumbnail.setImageResource(R.drawable.placeholder);
        }

        holder.title.setText(data.get(position).getTitle());
        holder.published_date.setText(data.get(position).getPublished_at());

        // When the category is null or empty, the label is hidden, so it keeps nothing from a
        // recycled item.
        if (!(data.get(position).getCategory() == null || data.get(position).getCategory().isEmpty())) {
            holder.category.setText(data.get(position).getCategory());
            holder.category.setVisibility(View.VISIBLE);

            if (!(data.get(position).getCategory_coloy() == null || data.get(position).getCategory_coloy().isEmpty())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read,
                // such as a name without "#" that it does not know.
                holder.category.setBackgroundColor(Color.parseColor(data.get(position).getCategory_coloy()));
            }
        } else {
            holder.category.setVisibility(View.GONE);
        }


        // Stored for the click listener, which builds the detail Bundle from this position.
        holder.itemPosition = position;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so zero items means an empty list.
        return data.size();
    }


}
