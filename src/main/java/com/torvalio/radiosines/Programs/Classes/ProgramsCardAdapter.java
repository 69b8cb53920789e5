package com.torvalio.radiosines.Programs.Classes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.torvalio.radiosines.Models.Programs;
import com.torvalio.radiosines.Programs.EpisodesFragment;
import com.torvalio.radiosines.R;
import com.torvalio.radiosines.util.PabloPicasso;

import java.util.ArrayList;

/**
 * Binds Programs cards and, on tap, opens an EpisodesFragment for that program inside
 * R.id.fragment_programs; context must be an AppCompatActivity.
 */
public class ProgramsCardAdapter extends RecyclerView.Adapter<ProgramsCardAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Programs> items;

    public ProgramsCardAdapter(ArrayList<Programs> items, Context context) {
        this.context = context;
        this.items = items;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ProgramsCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.fragment_programs_item, parent, false);
        return new ProgramsCardAdapter.ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ProgramsCardAdapter.ViewHolder holder, final int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        String thumbnail = items.get(position).getThumbnail();
        // Without a thumbnail the placeholder is set directly, so a recycled view never keeps
        // another program's image.
        if (thumbnail != null && !TextUtils.isEmpty(thumbnail)) {
            PabloPicasso.with(context)
                    .load(thumbnail)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.thumbnail);
        }else{//Set error placeholder
            holder.thumbnail.setImageResource(R.drawable.placeholder);
        }
        // A missing title or subtitle is cleared, so a recycled view keeps no previous row's text.
        if(items.get(position).getTitle() != null && !TextUtils.isEmpty(items.get(position).getTitle())){
            holder.title.setText(items.get(position).getTitle());
        } else {
            holder.title.setText("");
        }
        if(items.get(position).getSubtitle() != null && !TextUtils.isEmpty(items.get(position).getSubtitle())){
            holder.subtitle.setText(items.get(position).getSubtitle());
        } else {
            holder.subtitle.setText("");
        }

        holder.position = position;

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Unlike the episodes adapter, this throws if items is null.
        return items.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView title;
        TextView subtitle;
        public int position;

        public ViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
            title = v.findViewById(R.id.titulo);
            subtitle = v.findViewById(R.id.subtitulo);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position saved at bind time to find which program was tapped.
                    Programs program = items.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putString("title", program.getTitle());
                    bundle.putString("subtitle", program.getSubtitle());
                    bundle.putString("description", program.getDescription());
                    bundle.putString("image",program.getThumbnail());
                    // The episodes list travels as a Serializable argument, so its type must stay
                    // serializable.
                    bundle.putSerializable("episodes", program.getEpisodes());

                    Fragment fragment = new EpisodesFragment();
                    fragment.setArguments(bundle);

                    FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // The same enter/exit pair is used for pop, so going back replays the forward
                    // animations.
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
                    ft.replace(R.id.fragment_programs, fragment);
                    // Adding to the back stack lets Back return to the programs list.
                    ft.addToBackStack("episodesFragment");
                    ft.commit();
                }
            });
        }
    }
}
