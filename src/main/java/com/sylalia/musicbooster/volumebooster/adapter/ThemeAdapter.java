/*
 * Shows theme avatars, marks the one whose id matches the applied theme, and posts an event bus
 * message with the tapped theme. An optional native ad occupies position 0 when adRows() returns
 * 1. Every theme position is shifted by that value in binding, clicks and the item count. Each
 * change to the ad state that alters the rows refreshes the list. The span lookup set in
 * onAttachedToRecyclerView then makes the ad row full width in a grid.
 */
package com.sylalia.musicbooster.volumebooster.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.controller.StaticLibrary;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.firebase.view.AdmobNativeBannerAds;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.model.Theme;
import com.sylalia.musicbooster.volumebooster.util.CryptoManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Marks the theme currently applied, loads each theme's avatar, and posts an event when a theme is
 * tapped. Once loadAds has a native ad, it is shown as a full-width first row.
 */
public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Theme rows use view type 0, so this value is what tells ad rows apart.
     */
    private static final int TYPE_AD = 1;
    private Context context;
    private ArrayList<Theme> themes;
    /**
     * While true (the intro's theme step) no ads are loaded.
     */
    private boolean onBoarding = false;
    /**
     * The ad being loaded or shown; null before loadAds and after a failed load.
     */
    private NativeAdView adView;
    /**
     * Set only by a successful load of the current request; hiding the ad leaves it true, so
     * showAds can restore the row without loading again.
     */
    private boolean adLoaded = false;
    private boolean adsHidden = false;

    public ThemeAdapter(Context context, ArrayList<Theme> themes) {
        this.context = context;
        this.themes = themes;
    }

    /**
     * 1 while a loaded ad is shown above the themes, else 0.
     */
    private int adRows() {
        return adLoaded && !adsHidden ? 1 : 0;
    }

    public void setOnBoarding(boolean onBoarding) {
        this.onBoarding = onBoarding;
    }

    /**
     * Requests a native ad for the first row, unless one is already loading or shown.
     */
    public void loadAds() {
        // A non-null adView means a request is pending or an ad is loaded, so repeated calls do
        // not start a second request.
        if (onBoarding || adView != null) {
            return;
        }
        final NativeAdView view = new NativeAdView(context, null);
        adView = view;
        new AdmobNativeBannerAds(context, AdmobNativeBannerAds.darkType, view).loadAd(new AdmobNativeBannerAds.BannerAdLoadCallback() {
            @Override
            public void onAdFailed() {
                // Callbacks compare against the view they were created for, so a late result from
                // a request that reloadAds has replaced changes nothing. A failure clears adView
                // so the next loadAds call tries again.
                if (adView == view) {
                    adView = null;
                }
            }

            @Override
            public void onAdLoaded() {
                if (adView == view) {
                    adLoaded = true;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Drops the current ad and requests a new one.
     */
    public void reloadAds() {
        // The list is refreshed before the new request so the old ad row disappears at once;
        // adLoaded becomes true again only when the new ad arrives.
        adView = null;
        adLoaded = false;
        notifyDataSetChanged();
        loadAds();
    }

    /**
     * Takes the ad row out, e.g. while a full-screen ad shows; showAds puts it back.
     */
    public void hideAds() {
        adsHidden = true;
        notifyDataSetChanged();
    }

    public void showAds() {
        adsHidden = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with the ad shown, position 0 is the ad and position 3 binds theme 2; with no
        // ad, position 3 binds theme 3.
        return position < adRows() ? TYPE_AD : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // In a grid the ad row spans every column.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // The lookup is installed only if the layout manager is already a grid when the
            // adapter is attached.
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_AD ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AdViewHolder) {
            FrameLayout container = (FrameLayout) viewHolder.itemView;
            // The ad view may still sit in another recycled container, and a view with a parent
            // cannot be added again, so it is detached first.
            container.removeAllViews();
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView);
            return;
        }
        final ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
        // adRows() is read again here, so it has to match what getItemCount returned; every path
        // that changes it calls notifyDataSetChanged.
        final Theme theme = themes.get(position - adRows());

        // Ids are compared with equals, so the check mark follows the applied theme's id; it is
        // set on every bind because holders are recycled.
        if (ThemeManager.getInstance(context).getTheme().getIdTheme().equals(theme.getTheme_id())) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        // The avatar path is appended to the base URL after it is decrypted.
        RequestBuilder<Drawable> request
                = Glide.with(context)
                .load(CryptoManager.getInstance().decryptValue(StaticLibrary.getBaseUrl()) + theme.getAvatar());
        request.listener(new RequestListener<Drawable>() {

            // The spinner is hidden whether the load succeeds or fails; returning false lets Glide
            // still put the image or error result into the target.
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        request.into(holder.avatarView);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            // The ad container is built in code, full width and as tall as its content; the ad
            // view is added to it at bind time.
            FrameLayout container = new FrameLayout(context);
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new AdViewHolder(container);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return themes.size() + adRows();
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View view) {
            super(view);
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public ImageView checkView;
        public ProgressBar progressBar;

        public ThemeViewHolder(View view) {
            super(view);

            avatarView = view.findViewById(R.id.img_avatar);
            checkView = view.findViewById(R.id.view_check);
            progressBar = view.findViewById(R.id.progress_bar);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click position minus adRows() gives the theme index, matching the
                    // mapping used when binding.
                    EventBus.getDefault().post(new EventBusEntity("on_open_view_detail_themes", themes.get(getAdapterPosition() - adRows())));
                }
            });
        }
    }
}
