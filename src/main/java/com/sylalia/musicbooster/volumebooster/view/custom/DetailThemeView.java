/*
 * bindTheme chooses the button label from the active theme and download state, fills the preview
 * strip and reconciles the progress bar with DownloadService. show slides the panel in and
 * registers it on EventBus; hide slides it out and unregisters it, so download events update the
 * button and bar only while the panel is shown. The action button runs handleAction, which asks
 * for storage permission first and then reports the theme as already applied, starts the unlock or
 * download flow, or applies it. The unlock flow branches on ad-free status between a rewarded ad
 * followed by download, an event that opens the premium view, or a direct download.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.animation.SlideAnimations;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.controller.StaticLibrary;
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.CryptoManager;
import com.sylalia.musicbooster.volumebooster.util.NetworkUtils;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;
import com.sylalia.musicbooster.volumebooster.util.ThemeManager;
import com.sylalia.musicbooster.volumebooster.util.ToastUtil;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.model.Theme;
import com.sylalia.musicbooster.volumebooster.service.DownloadService;
import com.sylalia.musicbooster.volumebooster.view.dialog.ModeInfoDialog;
import com.sylalia.musicbooster.volumebooster.view.dialog.UnlockThemeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Slide-in panel showing one theme's details and previews, with a download, apply or applied
 * action button. Expects an Activity context and setCurrentDetailTheme to be called before show
 * or any click.
 */
public class DetailThemeView extends RelativeLayout implements View.OnClickListener {
    private ImageView closeButton, iconImage1, iconImage2, iconImage3, iconImage4, iconImage5;
    private TextView titleText, descText, subtitleText, infoText;
    private RecyclerView previewList;
    private Button actionButton;
    private ProgressBar downloadProgress;
    private Context context;
    private Theme theme;
    /**
     * Requested together, with request code 34, from the permission dialog in handleAction.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public DetailThemeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * Labels: applied if the theme is active, download if it is neither downloaded nor the default
     * theme, otherwise apply. The default theme counts as available without a download.
     */
    private void bindTheme() {
        if (AppPrefs.getActiveThemeName(context).equals(theme.getTheme_id())) {
            actionButton.setText(context.getResources().getString(R.string.applied));
        } else {
            if (!ThemeManager.isThemeDownloaded(theme) && !theme.getTheme_id().equals(ThemeManager.createDefaultTheme(context).getTheme_id())) {
                actionButton.setText(context.getResources().getString(R.string.download));
            } else {
                actionButton.setText(context.getResources().getString(R.string.apply));
            }
        }
        titleText.setText(theme.getTitle());
        descText.setText(theme.getDes());
        // One horizontal row; a new adapter on each bind makes the strip show the previews of the
        // theme just set.
        previewList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        previewList.setHasFixedSize(false);
        previewList.setAdapter(new PreviewAdapter());

        // Runs only when the bar shows progress from an earlier download. A matching download with
        // state 100 disables the button; a matching unfinished one resets the bar and re-enables
        // it. With no service or an empty list the bar is reset, but with a non-empty list and no
        // match nothing changes.
        if (downloadProgress.getProgress() != 0) {
            if (DownloadService.getInstance() != null) {
                if (DownloadService.getInstance().downloads != null && DownloadService.getInstance().downloads.size() > 0) {
                    for (int i = 0; i < DownloadService.getInstance().downloads.size(); i++) {
                        if (theme.getTheme_id().equals(DownloadService.getInstance().downloads.get(i).getThemeId())) {
                            if (DownloadService.getInstance().downloads.get(i).getState() == 100) {
                                actionButton.setEnabled(false);
                            } else {
                                downloadProgress.setProgress(0);
                                actionButton.setEnabled(true);
                            }
                        }
                    }
                } else {
                    downloadProgress.setProgress(0);
                    actionButton.setEnabled(true);
                }
            } else {
                downloadProgress.setProgress(0);
                actionButton.setEnabled(true);
            }
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_detail_theme_vollume, this);
        closeButton = view.findViewById(R.id.back_button_r);
        titleText = view.findViewById(R.id.title_related_r);
        descText = view.findViewById(R.id.des_related_r);
        iconImage1 = view.findViewById(R.id.icon_image_r1);
        iconImage2 = view.findViewById(R.id.icon_image_r2);
        iconImage3 = view.findViewById(R.id.icon_image_r3);
        iconImage4 = view.findViewById(R.id.icon_image_r4);
        iconImage5 = view.findViewById(R.id.icon_image_r5);
        subtitleText = view.findViewById(R.id.subtitle_related_r);
        infoText = view.findViewById(R.id.ad_tv_r);
        actionButton = view.findViewById(R.id.action_r_btn);
        previewList = view.findViewById(R.id.preview_related_r);
        downloadProgress = view.findViewById(R.id.progress_download_r_s);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

    }

    /**
     * One item per preview path of the current theme, read when each item is bound.
     */
    private class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
        @NonNull
        @Override
        public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_detail_preview, parent, false);
            return new PreviewViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PreviewViewHolder holder, int position) {
            // The image URL is the decrypted base URL with the preview path appended.
            RequestBuilder<Drawable> request = Glide.with(context).load(CryptoManager.getInstance().decryptValue(StaticLibrary.getBaseUrl()) + theme.getPreview().get(position));
            // The spinner hides on success and on failure; returning false lets Glide still put
            // the result or error into the target.
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(GONE);
                    return false;
                }
            });
            request.into(holder.image);
        }

        @Override
        public int getItemCount() {
            return theme.getPreview().size();
        }

        public class PreviewViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public ProgressBar progressBar;

            public PreviewViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image_theme6);
                progressBar = itemView.findViewById(R.id.progress_preview);
            }
        }
    }

    /**
     * The permission flow runs only on API 23 and later. The dialog appears when either storage
     * permission is not granted.
     */
    public void handleAction() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ModeInfoDialog dialog = new ModeInfoDialog(context, 0);
                // When the rationale should be shown for both permissions, the app settings screen
                // opens with request code 33 and a hint toast appears; otherwise both permissions
                // are requested directly.
                dialog.setListener(() -> {
                    if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ((Activity) context).getPackageName()));
                        ((Activity) context).startActivityForResult(intent, 33);
                        showSettingsHint();
                    } else {
                        ((Activity) context).requestPermissions(permissions, 34);
                    }
                });
                dialog.show();
            } else {
                // This check reads the active theme from controller.ThemeManager, while bindTheme reads it
                // from AppPrefs.
                if (com.sylalia.musicbooster.volumebooster.controller.ThemeManager.getInstance(context).getTheme().getIdTheme().equals(theme.getTheme_id())) {
                    Toast.makeText(context, context.getResources().getString(R.string.applied_theme), Toast.LENGTH_SHORT).show();
                } else {
                    // Same availability rule as in bindTheme: a theme that is not downloaded and
                    // is not the default goes through the unlock flow.
                    if (!ThemeManager.isThemeDownloaded(theme) && !theme.getTheme_id().equals(ThemeManager.createDefaultTheme(context).getTheme_id())) {
                        showUnlockDialog();
                    } else {
                        ThemeManager.applyTheme(context, theme.getTheme_id());
                    }
                }
            }
        } else {
            // Below API 23 storage permission is granted at install, so the same checks run with
            // no dialog.
            if (com.sylalia.musicbooster.volumebooster.controller.ThemeManager.getInstance(context).getTheme().getIdTheme().equals(theme.getTheme_id())) {
                Toast.makeText(context, context.getResources().getString(R.string.applied_theme), Toast.LENGTH_SHORT).show();
            } else {
                if (!ThemeManager.isThemeDownloaded(theme) && !theme.getTheme_id().equals(ThemeManager.createDefaultTheme(context).getTheme_id())) {
                    showUnlockDialog();
                } else {
                    ThemeManager.applyTheme(context, theme.getTheme_id());
                }
            }
        }
    }


    /**
     * Shown right after the settings screen opens, telling the user to enable the permission
     * there.
     */
    private void showSettingsHint() {
        Toast.makeText(context, getResources().getString(R.string.enablePermission), Toast.LENGTH_LONG).show();
    }

    /**
     * Slides out only when visible and sets GONE when the animation ends, so isOpen stays true
     * during the slide. Unregistering from EventBus happens at once, whatever the visibility.
     */
    public void hide() {
        if (getVisibility() == VISIBLE) {
            SlideAnimations.slideOutToRight(this, ScreenUtils.getScreenWidth(context), 300L, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

        }
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without ad-free status a dialog offers a rewarded ad or the premium view; with it, the
     * download starts directly if a network is available.
     */
    public void showUnlockDialog() {
        if (!AdManager.getInstance().isAdFree(context)) {
            UnlockThemeDialog dialog = new UnlockThemeDialog(context);
            dialog.setListener(new UnlockThemeDialog.UnlockListener() {
                @Override
                public void onFirstOption() {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        AdManager.getInstance().showRewardedAd(context, true, new AdManager.RewardCallback() {
                            @Override
                            public void onRewarded() {
                                // The download starts on the reward itself; onRewardResult below
                                // only shows a toast when the ad was completed.
                                ThemeManager.downloadTheme(context, theme);
                            }

                            @Override
                            public void onRewardResult(boolean completed) {
                                if (completed) {
                                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.free_premium));
                                }
                            }
                        });
                    } else {
                        ToastUtil.showShortToast(context, context.getString(R.string.please_turn));
                    }
                }

                @Override
                public void onSecondOption() {
                    // Opening the premium view is left to whoever receives this event.
                    EventBus.getDefault().post(new EventBusEntity("on_open_premium_view"));
                }
            });
            dialog.show();
        } else {
            if (NetworkUtils.isNetworkAvailable(context)) {
                ThemeManager.downloadTheme(context, theme);
            } else {
                ToastUtil.showShortToast(context, context.getString(R.string.please_turn));
            }
        }
    }

    /**
     * Each case acts only when the event's theme id matches the shown theme, and unknown commands
     * are ignored. Only the completion case is posted to the UI thread; the others run on the
     * thread that posted the event.
     */
    @Subscribe
    public void getEventBus(EventBusEntity event) {
        switch (event.getCommand()) {
            case "on_download_theme_completed":
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (theme.getTheme_id().equals(event.getProductId())) {
                            actionButton.setText(R.string.apply);
                            actionButton.setEnabled(true);
                            downloadProgress.setProgress(0);
                        }
                    }
                });
                break;
            case "on_download_theme_downloading":
                if (theme.getTheme_id().equals(event.getProductId())) {
                    actionButton.setText(R.string.downloading);
                    actionButton.setEnabled(false);
                }
                break;
            case "on_download_theme_failed":
                if (theme.getTheme_id().equals(event.getProductId())) {
                    actionButton.setText(R.string.download);
                    actionButton.setEnabled(true);
                    downloadProgress.setProgress(0);
                }
                break;
            case "on_progress_download_charge":
                // The match uses getThemeDownloading; the label and the bar show getProgressDownload.
                if (event.getThemeDownloading().equals(theme.getTheme_id())) {
                    // With a progress of 42 the label is the downloading text followed by " 42%".
                    actionButton.setText(this.context.getResources().getString(R.string.downloading) + " " + event.getProgressDownload() + "%");
                    downloadProgress.setProgress(event.getProgressDownload());
                }
                break;
        }
    }

    /**
     * True from the start of the slide-in until the end of the slide-out.
     */
    public boolean isOpen() {
        return this.getVisibility() == VISIBLE;
    }

    /**
     * Slides in only from GONE and becomes visible as the animation starts. When it ends, the
     * theme title is logged, so setCurrentDetailTheme must have been called first.
     */
    public void show() {
        if (getVisibility() == GONE) {
            SlideAnimations.slideInFromRight(this, ScreenUtils.getScreenWidth(context), 300L, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Bundle bundle = new Bundle();
                    bundle.putString("theme_name", theme.getTitle());
                    AnalyticsTracker.getInstance(context).logEvent("open_detail_theme", bundle);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

        }
        // Registration is guarded so repeated show calls register this view at most once.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the two listeners set in initViews.
        if (v == closeButton) {
            hide();
        } else if (v == actionButton) {
            handleAction();
        }
    }

    /**
     * Must come before show or any click, since binding, events and analytics all read this theme.
     */
    public void setCurrentDetailTheme(Theme theme) {
        this.theme = theme;
        bindTheme();
    }

    /**
     * Used when the view is inflated from XML; builds the same child views as the one-argument
     * constructor.
     */
    public DetailThemeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

}
