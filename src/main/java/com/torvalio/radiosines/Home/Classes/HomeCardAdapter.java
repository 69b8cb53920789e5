/*
 * Turns a HomeDataSource into the rows of the home screen, each row holding its own nested
 * RecyclerView. The constructor flattens the source into items: the featured News first, then the
 * today list as one entry, then each element of the latest list as its own entry. getItemViewType
 * picks a row type from each entry's runtime class, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder hands the entry to FeaturedAdapter, VerticalAdapter or
 * HorizontalAdapter along with a fitting layout manager.
 */
package com.torvalio.radiosines.Home.Classes;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvalio.radiosines.Models.HomeDataSource;
import com.torvalio.radiosines.Models.Latest;
import com.torvalio.radiosines.Models.News;
import com.torvalio.radiosines.R;

import java.util.ArrayList;

public class HomeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three holder classes differ only in type, which lets onBindViewHolder route by class;
     * each one just finds inner_recyclerView in its layout.
     */
    public class FeaturedViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;


        FeaturedViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.inner_recyclerView);

        }
    }

    public class VerticalViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;


        VerticalViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.inner_recyclerView);

        }
    }

    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        HorizontalViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.inner_recyclerView);

        }
    }

    /**
     * Row type codes returned by getItemViewType. The values are arbitrary, but they must differ
     * from each other and from -1, the code for an unknown entry.
     */
    private final int FEATURED = 1, TODAY = 2, LATEST = 3;

    private Context context;
    private HomeDataSource articles;

    /**
     * Mixed types on purpose: the runtime class of each entry (News, ArrayList or Latest) is the
     * only record of which row type it becomes.
     */
    private ArrayList<Object> items;


    public HomeCardAdapter(HomeDataSource articles, Context context) {
        this.context = context;
        this.articles = articles;

        items = new ArrayList<>();
        // The order of the adds fixes the row order. E.g. a featured item, a non-empty today list
        // and three latest entries give five rows: index 0 is FEATURED, 1 is TODAY and 2 to 4 are
        // LATEST. A null or empty part adds nothing, so the later indexes shift up.
        if (articles.getFeatured() != null) {
            items.add(articles.getFeatured());
        }
        if (articles.getToday() != null && articles.getToday().size() > 0) {
            items.add(articles.getToday());
        }
        if (articles.getLatest() != null && articles.getLatest().size() > 0) {
            // addAll flattens the latest list, giving one row per element rather than one row for
            // the whole list.
            items.addAll(articles.getLatest());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case FEATURED:
                holder = new FeaturedViewHolder(inflater.inflate(R.layout.fragment_home_featured_column, parent, false));
                break;
            case TODAY:
                holder = new VerticalViewHolder(inflater.inflate(R.layout.fragment_home_vertical_column, parent, false));
                break;
            case LATEST:
                holder = new HorizontalViewHolder(inflater.inflate(R.layout.fragment_home_horizontal_row, parent, false));
                break;
            // An unknown type (-1) still gets a horizontal row holder, so creation never returns
            // null. onBindViewHolder then leaves that row unbound, because -1 matches none of its
            // branches.
            default:
                holder = new HorizontalViewHolder(inflater.inflate(R.layout.fragment_home_horizontal_row, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's getItemViewType is the type it was created for, so each cast below matches
        // the holder class made in onCreateViewHolder.
        if (viewHolder.getItemViewType() == FEATURED) {
            featuredView((FeaturedViewHolder) viewHolder, position);

        } else if (viewHolder.getItemViewType() == TODAY) {
            verticalView((VerticalViewHolder) viewHolder, position);

        } else if (viewHolder.getItemViewType() == LATEST) {
            horizontalView((HorizontalViewHolder) viewHolder, position);
        }
    }


    private void featuredView(FeaturedViewHolder holder, Integer position) {

        // The instanceof check repeats the one in getItemViewType, so a mismatch leaves the row
        // empty instead of throwing.
        if (items.get(position) instanceof News) {

            News data = (News) items.get(position);

            // A new inner adapter is made on every bind, so a recycled row picks up the new
            // entry's data.
            FeaturedAdapter adapter = new FeaturedAdapter(data, context);

            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));

            holder.recyclerView.setAdapter(adapter);
        }
    }

    private void verticalView(VerticalViewHolder holder, Integer position) {

        if (items.get(position) instanceof ArrayList) {
            // Unchecked cast: instanceof only proves the entry is an ArrayList, and the element
            // type is assumed from what the constructor stored.
            ArrayList<News> data = (ArrayList<News>) items.get(position);

            VerticalAdapter adapter = new VerticalAdapter(data, context);

            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));

            holder.recyclerView.setAdapter(adapter);
        }
    }

    private void horizontalView(HorizontalViewHolder holder, Integer position) {
        if (items.get(position) instanceof Latest) {

            Latest data = (Latest) items.get(position);

            HorizontalAdapter adapter = new HorizontalAdapter(data.getNews(), context);

            int orientation = LinearLayoutManager.HORIZONTAL;
            boolean reverseLayout = false;
            // Horizontal and not reversed, so the day's items scroll left to right.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, reverseLayout));
            holder.recyclerView.setAdapter(adapter);

            // The day label sits in the row layout outside the inner list. On every bind its font
            // is reloaded from assets and its size is set in pixels from font_xxl.
            TextView label = holder.itemView.findViewById(R.id.day);
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/source-sans-pro/SourceSansPro-Bold.ttf");
            label.setTypeface(tf);
            int px = context.getResources().getDimensionPixelSize(R.dimen.font_xxl);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            label.setText(data.getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, and an entry that matches none of them returns -1.
        if (items.get(position) instanceof News) {
            return FEATURED;
        } else if (items.get(position) instanceof ArrayList) {
            return TODAY;
        } else if (items.get(position) instanceof Latest) {
            return LATEST;
        }

        return -1;
    }

}
