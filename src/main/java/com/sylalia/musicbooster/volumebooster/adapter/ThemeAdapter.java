package com.sylalia.musicbooster.volumebooster.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.b;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.a;
import com.bumptech.glide.load.o.q;
import com.bumptech.glide.n.g_2;
import com.bumptech.glide.n.l.i_2;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.controller.StaticLibrary;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.model.Theme;
import com.sylalia.musicbooster.volumebooster.util.CryptoManager;

import org.greenrobot.eventbus.c_2;

import java.util.ArrayList;

/**
 * Marks the theme currently applied, loads each theme's avatar, and posts an event when a theme is
 * tapped.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {

    private Context context;
    private ArrayList<Theme> themes;

    public ThemeAdapter(Context context, ArrayList<Theme> themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, int position) {
        final Theme theme = themes.get(position);

        // Compares ids with equals, so the check mark appears only on the theme whose id matches
        // the one ThemeManager returns.
        if (ThemeManager.getInstance(context).getTheme().getIdTheme().equals(theme.getTheme_id())) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        // The address is the decryptValue result for the base URL followed directly by the avatar
        // path. No separator is added, so the path must supply it.
        h_2<Drawable> request
                = b.t(context)
                .r(CryptoManager.getInstance().decryptValue(StaticLibrary.getBaseUrl()) + theme.getAvatar());
        // Both callbacks hide the progress bar, so it disappears whether the image loads or fails.
        // Each returns false.
        request.u0(new g_2<Drawable>() {

            @Override
            public boolean f(Drawable resource, Object model, i_2<Drawable> target, a dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean d(@Nullable q e, Object model, i_2<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        request.s0(holder.avatarView);

    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        ThemeViewHolder holder = new ThemeViewHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public ImageView checkView;
        public ProgressBar progressBar;

        public ThemeViewHolder(View view) {
            super(view);

            avatarView = (ImageView) view.findViewById(R.id.img_avatar);
            checkView = (ImageView) view.findViewById(R.id.view_check);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The theme is looked up at click time and wrapped with the tag
                    // "on_open_view_detail_themes". Whatever receives it must check that exact
                    // tag.
                    c_2.c().l(new EventBusEntity("on_open_view_detail_themes", themes.get(getAdapterPosition())));
                }
            });
        }
    }
}
