package com.torvalio.radiosines;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import static org.junit.Assert.assertEquals;

/** The check that the lists' tests share on recycled rows. */
public class RecycledRows {

    /** Binds one holder to row 0, which has a category, then to row 1, which has none: the label must hide. */
    public static void assertReboundHolderHidesCategory(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound twice, so the second bind has to undo what the first one showed. Row
        // 0 must have a category and row 1 none.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        View category = holder.itemView.findViewById(R.id.category);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, category.getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, category.getVisibility());
    }
}
