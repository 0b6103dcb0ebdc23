/*
 * Binds each equalizer preset to a row with its icon and name, highlights the row picked by
 * selectedPreset, and passes taps to a listener. updateEqualizers swaps in new data and a new
 * highlight value and redraws every row. The listener has to be set through
 * setOnEqualizerClickListener before the first tap, since the click handler calls it without a
 * null check.
 */
package com.sylalia.musicbooster.volumebooster.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.model.EqualizerEntity;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;

import java.util.ArrayList;

/**
 * Lists equalizer presets, highlights the entry chosen by selectedPreset, and reports taps through the
 * listener.
 */
public class EqualizerAdapter extends RecyclerView.Adapter<EqualizerAdapter.EqualizerViewHolder> {
    private ArrayList<EqualizerEntity> equalizers;
    private Context context;
    /**
     * The default 10 is replaced by the constructor's argument, so it never takes effect on its
     * own.
     */
    private short selectedPreset = 10;
    private OnEqualizerClickListener listener;

    public EqualizerAdapter(Context context, ArrayList<EqualizerEntity> equalizers, short selectedPreset) {
        this.context = context;
        this.equalizers = equalizers;
        this.selectedPreset = selectedPreset;
    }

    /**
     * Replaces the held list's contents in place, along with the highlight value, and then rebinds
     * every row. The new contents are copied first, so the held list itself may be passed.
     */
    public void updateEqualizers(ArrayList<EqualizerEntity> equalizers, short selectedPreset) {
        this.selectedPreset = selectedPreset;
        ArrayList<EqualizerEntity> newEqualizers = new ArrayList<>(equalizers);
        this.equalizers.clear();
        this.equalizers.addAll(newEqualizers);
        // notifyDataSetChanged rebinds every row, so the old highlight is cleared along with the
        // list being redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(EqualizerViewHolder holder, int position) {
        final EqualizerEntity equalizer = equalizers.get(position);

        // The icon name is turned into a drawable resource id, which Glide loads into the row's
        // icon.
        Glide.with(context)
                .load(DrawableResolver.getDrawableId(context, equalizer.getIcon()))
                .into(holder.icon);

        holder.name.setText(equalizer.getName());

        // Every row is drawn unhighlighted first; the selected band's row is highlighted below.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // Rows are recycled, so the colours captured when the holder was made are restored before
        // any highlight is applied.
        holder.name.setTextColor(holder.defaultTextColors);
        if (equalizers.size() != 0) {
            // Example: selectedPreset 3 highlights the row whose band is 3. Example: selectedPreset -1 or 12
            // highlights band 10.
            if (selectedPreset >= 0 && selectedPreset < 10) {
                if (equalizer.getBand() == selectedPreset) {
                    // The highlight colours here and in the branch below are the same; only the
                    // chosen band differs.
                    holder.itemView.setBackgroundColor(Color.parseColor("#30333B"));
                    holder.name.setTextColor(context.getResources().getColor(R.color.mColor99CC33_AEFF00));
                }
            } else {
                // values outside 0..9 highlight the entry with band 10
                if (equalizer.getBand() == 10) {
                    holder.itemView.setBackgroundColor(Color.parseColor("#30333B"));
                    holder.name.setTextColor(context.getResources().getColor(R.color.mColor99CC33_AEFF00));
                }
            }
        }

        // A new listener is set on each bind, so a click reports the preset bound last to this
        // holder, not the one it was created for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEqualizerClick(equalizer);
            }
        });
    }

    @Override
    public EqualizerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the item layout's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_equalizer, parent, false);
        return new EqualizerViewHolder(view);
    }

    public void setOnEqualizerClickListener(OnEqualizerClickListener listener) {
        this.listener = listener;
    }

    public interface OnEqualizerClickListener {
        void onEqualizerClick(EqualizerEntity equalizerEntity);
    }

    @Override
    public int getItemCount() {
        return equalizers.size();
    }

    class EqualizerViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        /**
         * Read in the constructor before any highlight, so it holds the layout's own text colours.
         */
        private ColorStateList defaultTextColors;

        public EqualizerViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageView);
            name = itemView.findViewById(R.id.tv_name);
            defaultTextColors = name.getTextColors();
        }
    }
}
