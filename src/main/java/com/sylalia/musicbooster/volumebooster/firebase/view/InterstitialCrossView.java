/*
 * Shows a full-screen promotion for another app: a layout chosen by screen height is inflated,
 * filled from an InterstitialAdCrossModel, and covered by a countdown until a close button
 * appears. The constructor runs onInit, which binds the views and then calls onAttachActivity to
 * start the countdown timer and fill in the text and images. Callers then use attachToActivity to
 * place the view over the activity's content, and must call setListener before any tap, because
 * both click branches call the listener. Tapping close or download removes the view, and download
 * also tries to launch the promoted package.
 */
package com.sylalia.musicbooster.volumebooster.firebase.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.firebase.model.InterstitialAdCrossModel;
import com.sylalia.musicbooster.volumebooster.view.custom.BaseView;
import com.sylalia.musicbooster.volumebooster.view.custom.TextureVideoView;

import java.util.Timer;
import java.util.TimerTask;

import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker;

import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver;
import com.sylalia.musicbooster.volumebooster.util.ImageUtils;
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils;
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils;

public class InterstitialCrossView extends BaseView {
    private final Context context;
    private ImageView iconView;
    private Button downloadButton;
    private ViewGroup parentView;
    private ImageView bannerView;
    private TextureVideoView videoView;
    private InterstitialAdCrossModel adModel;
    private ImageView closeView;
    private TextView countdownView;
    private ProgressBar progressBar;
    /**
     * Timer that drives the countdown; it is kept so that a restart can cancel the old timer and
     * the final tick can stop it.
     */
    private Timer countdownTimer;
    /**
     * Set only by the two-argument constructor; attachToActivity reads it to find the content
     * view.
     */
    private Activity activity;
    private InterstitialCrossListener listener;
    private TextView titleView;
    private TextView developerView;
    private TextView reviewCountView;
    private TextView downloadCountView;

    public InterstitialCrossView(Context context) {
        super(context);
        this.context = context;
        onInit(context, null);
    }

    public InterstitialCrossView(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        onInit(context, null);
    }

    @Override
    public void onInit(Context context, AttributeSet attrs) {
        super.onInit(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Some screen heights get their own layout variant
        switch (ScreenUtils.getScreenHeight(this.context)) {
            // For example, a height of 2400 or 2640 selects style 3, 2338 selects style 2, and any
            // other height, such as 1920, falls through to style 1.
            case 2400:
            case 2640:
                view = inflater.inflate(R.layout.layout_interstitial_cross_ad_style_3, this);
                break;
            case 2338:
                view = inflater.inflate(R.layout.layout_interstitial_cross_ad_style_2, this);
                break;
            default:
                view = inflater.inflate(R.layout.layout_interstitial_cross_ad_style_1, this);
        }

        countdownView = view.findViewById(R.id.tv_countdown);
        iconView = view.findViewById(R.id.iv_icon);
        downloadButton = view.findViewById(R.id.btn_install);
        bannerView = view.findViewById(R.id.iv_banner);
        videoView = view.findViewById(R.id.vv_play_video);
        closeView = view.findViewById(R.id.iv_close);
        progressBar = view.findViewById(R.id.progress_bar);
        titleView = view.findViewById(R.id.tv_app_name);
        developerView = view.findViewById(R.id.tv_app_developer);
        reviewCountView = view.findViewById(R.id.tv_app_review);
        downloadCountView = view.findViewById(R.id.tv_app_download);

        // Close stays hidden until updateCountdown reaches its end, so the ad cannot be dismissed
        // during the countdown.
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // The view is populated during construction; with the one-argument constructor, activity
        // is still null at this point.
        onAttachActivity(activity);
    }

    private void startCountdown() {
        // Create a handler to update the UI on the main thread
        final Handler handler = new Handler();
        // A one-element array lets the lambda below increment the count, because captured locals
        // must be effectively final.
        final int[] count = {0};

        // Create a runnable to update the UI
        final Runnable updateUIRunnable = () -> updateCountdown(count);

        // Create a timer to schedule the UI updates
        if (countdownTimer != null) {
            // Cancelling any previous timer stops an older timer from going on updating the same
            // progress bar and views after a repeated onAttachActivity.
            countdownTimer.cancel();
        }

        countdownTimer = new Timer();
        // The first tick comes after 100 ms and later ticks every 10 ms on the Timer's own thread;
        // each tick only posts to the handler, so view changes run on the handler's thread.
        // Reaching 500 ticks takes roughly five seconds.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(updateUIRunnable);
            }
        }, 100, 10);
    }

    /**
     * Runs once per tick. It raises the count by one up to 500, copies it into the progress bar
     * and sets the countdown digit at fixed counts; the tick after the count reaches 500 swaps the
     * digit for the close button and stops the timer.
     */
    private void updateCountdown(int[] count) {
        if (count[0] < 500) {
            count[0]++;
            progressBar.setProgress(count[0]);

            // Digits change as the count rises: 1 at 100, 2 at 180, 3 at 260, 4 at 320 and 5 at
            // 400; counts in between keep the previous text.
            switch (count[0]) {
                case 400:
                    countdownView.setText("5");
                    break;
                case 320:
                    countdownView.setText("4");
                    break;
                case 260:
                    countdownView.setText("3");
                    break;
                case 180:
                    countdownView.setText("2");
                    break;
                case 100:
                    countdownView.setText("1");
                    break;
            }
        } else {
            countdownView.setVisibility(View.GONE);
            closeView.setVisibility(View.VISIBLE);
            // Further ticks stop here; a post already queued may run this branch again, which only
            // repeats the same visibility changes.
            countdownTimer.cancel();
        }
    }

    @Override
    public void onAttachActivity(Activity activity) {
        super.onAttachActivity(activity);
        startCountdown();
        adModel = new InterstitialAdCrossModel(context);
        // Two specific promoted package ids each log their own analytics event; any other id logs
        // nothing here.
        if (adModel.getPackageIdAd().equals("com.yomaster.yogaforbeginner")) {
            AnalyticsTracker.getInstance(context).logEvent("splash_showed_full_ad_yomaster");
        } else if (adModel.getPackageIdAd().equals("com.phoneboost.quickclean")) {
            AnalyticsTracker.getInstance(context).logEvent("splash_showed_full_ad_gtsclean");
        }

        titleView.setText(adModel.getTitleAd());
        developerView.setText(adModel.getDeveloperAd());
        reviewCountView.setText(adModel.getNumberReviewAd());
        downloadCountView.setText(adModel.getDownloadAd());

        // When interstitial ad data has been stored, the model's style chooses between image and
        // video; any other style value leaves visibility as the layout set it.
        if (AppPrefs.hasInterstitialAdData(context)) {
            if (adModel.getStyleAd().equals("image")) {
                videoView.setVisibility(GONE);
                bannerView.setVisibility(VISIBLE);
                // The icon is scaled to a 56 dp square in pixels; at a density of 3, for example,
                // that is 168 by 168 px.
                iconView.setImageBitmap(ImageUtils.loadScaledBitmap(context, adModel.getTitleImageIcon(), (int) BitmapUtils.dpToPx(56, context), (int) BitmapUtils.dpToPx(56, context)));
                bannerView.setImageBitmap(ImageUtils.loadBitmap(context, adModel.getTitleImageBanner()));
            } else if (adModel.getStyleAd().equals("video")) {
                // This branch only switches which of the two views is visible.
                videoView.setVisibility(VISIBLE);
                bannerView.setVisibility(GONE);
            }
        } else {
            // Without stored data, bundled drawables are looked up by the model's image names; the
            // banner is decoded against the screen width for both bounds, and the icon against 56
            // dp.
            int width = ScreenUtils.getScreenWidth(context);
            int iconSize = (int) BitmapUtils.dpToPx(56, context);
            videoView.setVisibility(GONE);
            bannerView.setVisibility(VISIBLE);
            iconView.setImageBitmap(ImageUtils.decodeSampledResource(context.getResources(), DrawableResolver.getDrawableId(context, adModel.getLinkImageIconAd()), iconSize, iconSize));
            bannerView.setImageBitmap(ImageUtils.decodeSampledResource(context.getResources(), DrawableResolver.getDrawableId(context, adModel.getLinkImageBannerAd()), width, width));
        }

        downloadButton.setText("DOWNLOAD NOW");
    }

    /**
     * Adds this view to the first child of the activity's content frame and remembers that parent
     * for removeFromParent; it needs the two-argument constructor so that activity is set.
     */
    public void attachToActivity() {
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        parentView = (ViewGroup) rootView.getChildAt(0);
        parentView.addView(this);
    }

    /**
     * Assumes attachToActivity has already run, since parentView is assigned only there.
     */
    public void removeFromParent() {
        parentView.removeView(this);
    }

    public void setListener(InterstitialCrossListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The close tap notifies the listener first and then takes the view off screen.
        if (view == closeView) {
            listener.onCloseClick();
            removeFromParent();
        }
        if (view == downloadButton) {
            // The outer catch turns any failure in this branch, for example from the listener
            // call, into a printed stack trace and an Error toast.
            try {
                listener.onDownloadClick();
                AnalyticsTracker.getInstance(context).logEvent("offline_click_interstitial");
                // The view is removed before the launch, so it is gone even if the launch then
                // fails.
                removeFromParent();
                try {
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher entry; the NullPointerException catch below handles that
                    // case with the same toast.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(adModel.getPackageIdAd());
                    context.startActivity(launchIntent);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Callbacks for the two buttons, each called before the view removes itself.
     */
    public interface InterstitialCrossListener {
        void onDownloadClick();

        void onCloseClick();
    }
}
