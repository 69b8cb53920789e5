/*
 * Shows one program's detail screen from its arguments: a collapsing header with the image and
 * title, the description as plain text, and the episode list through ScheduleItemCardAdapter. An
 * app-bar offset listener keeps the content's top margin and the toolbar title in step with the
 * header's collapse. The toolbar's close icon leaves through the activity's back handling. The
 * fragment must be given an arguments bundle with the keys that ScheduleEventsCardAdapter writes.
 */
package com.torvalio.radiosines.Programs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvalio.radiosines.Models.Episodes;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.Schedule.Classes.ScheduleItemCardAdapter;
import com.torvalio.radiosines.util.PabloPicasso;

import java.util.ArrayList;

public class EpisodesFragment extends Fragment {

    public static final String TAG = EpisodesFragment.class.getSimpleName();
    private View rootView;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    Context context;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a check, so setArguments must have been called before the
        // view is created; a missing key comes back as null.
        final Bundle bundle = this.getArguments();
        final String title = bundle.getString("title");
        final String subtitle = bundle.getString("subtitle");
        final String description = bundle.getString("description");
        final String image = bundle.getString("image");
        final ArrayList<Episodes> episodes = (ArrayList<Episodes>) bundle.getSerializable("episodes");

        rootView = inflater.inflate(R.layout.fragment_episodes, container, false);
        context = getContext();

        final RelativeLayout detail_content = rootView.findViewById(R.id.detail_content);
        final CoordinatorLayout.LayoutParams detail_content_layout_params = (CoordinatorLayout.LayoutParams) detail_content.getLayoutParams();

        final CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar);
        final AppBarLayout appBarLayout = rootView.findViewById(R.id.appbar_layout);
        // Moves the detail content along with the collapsing app bar and shows the title only when fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Tracks whether the real title is showing, so the blank title is set once after
            // leaving full collapse rather than on every offset change.
            Boolean isShow = true;
            // -1 marks the range as not yet measured; it is read on the first callback and reused
            // after that.
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // This is -45dp converted to pixels, so it is negative, e.g. -90 at a density of
                // 2, and acts as the content's resting overlap over the header.
                int px_margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,-45, getResources().getDisplayMetrics());
                // verticalOffset runs from 0 down to -scrollRange, so the sum is how much of the
                // header is still expanded; once 45dp or less is left, the overlap shrinks along
                // with it.
                if (scrollRange + verticalOffset <= -px_margin) {
                    // With 40px left the margin is -39 and with 1px left it is 0. At full collapse
                    // 0px gives 1, which the next check turns into 0 so the content ends flush.
                    Integer margin = 1 - (scrollRange + verticalOffset);
                    if (margin == 1) {
                        margin = 0;
                    }
                    detail_content_layout_params.setMargins(0, margin, 0, 0);
                    detail_content.setLayoutParams(detail_content_layout_params);
                } else {
                    detail_content_layout_params.setMargins(0, px_margin, 0, 0);
                    detail_content.setLayoutParams(detail_content_layout_params);
                }

                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(title);
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_close_white_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back pops the back-stack entry that the events adapter adds when it opens
                // this screen.
                getActivity().onBackPressed();
            }
        });


        ImageView iv = rootView.findViewById(R.id.imagem);
        // A missing or empty URL sets the placeholder directly; otherwise the placeholder also
        // covers the loading time and load failures.
        if (image == null || TextUtils.isEmpty(image)) {
            iv.setImageResource(R.drawable.placeholder);
        } else {
            PabloPicasso.with(context).load(image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(iv);
        }

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        TextView view_description = rootView.findViewById(R.id.description);
        // fromHtml parses the markup and toString drops the spans, so the description shows as
        // plain text.
        view_description.setText(Html.fromHtml(description).toString());

        recyclerView = rootView.findViewById(R.id.articles_recyclerView);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // A missing episodes list shows no rows, because the adapter counts a null list as zero
        // items.
        adapter = new ScheduleItemCardAdapter( episodes, context );
        recyclerView.setAdapter(adapter);
        return rootView;
    }

}
