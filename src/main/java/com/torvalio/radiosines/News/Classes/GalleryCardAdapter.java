/*
 * Binds each Photos item to an ImageView. The image is loaded through PabloPicasso with the
 * placeholder drawable as both loading and error image. Rows without a URL get the placeholder set
 * directly.
 */
package com.torvalio.radiosines.News.Classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvalio.radiosines.Models.Photos;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.PabloPicasso;

import java.util.ArrayList;

/**
 * An article's photo gallery, one image per photo.
 */
public class GalleryCardAdapter extends RecyclerView.Adapter<GalleryCardAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Photos> items;

    public GalleryCardAdapter(ArrayList<Photos> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_detail_gallery_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String image = items.get(position).getImage();
        // Both null and empty URLs skip the load; otherwise the placeholder stays visible until
        // the download succeeds and is kept if it fails.
        if (image != null && !TextUtils.isEmpty(image)) {
            PabloPicasso.with(context).load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.thumbnail);
        } else {
            // Needed because holders are recycled: without it, a row with no image would keep the
            // picture of the row the holder showed before.
            holder.thumbnail.setImageResource(R.drawable.placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // Must not be null: size is called on it directly.
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public ViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
        }
    }
}
