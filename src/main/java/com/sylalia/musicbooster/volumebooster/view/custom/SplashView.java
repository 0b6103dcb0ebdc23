/*
 * A splash overlay that fills a progress bar over about four seconds and then either shows an ad
 * or goes straight to fading itself out. startProgress marks the splash as showing in AdManager2
 * and starts a CountDownTimer after a 300 ms delay. When the timer ends, showSplashAd checks
 * remote config and premium status and picks one of three paths: an open ad through AdManager2, or
 * a full ad through AdManager3 with or without restoring music afterwards. Every path that ends
 * the flow calls finishSplash, which fades the view, clears the splash flag and posts two EventBus
 * events. The activity field is null until setIsOnBoarding runs, and the open-ad path passes it on
 * as it is.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.firebase.view.InterstitialCrossView;
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.animation.AnimationUtils;
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.NetworkUtils;
import com.sylalia.musicbooster.volumebooster.view.activity.BaseActivity;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.view.activity.SplashActivity;

import org.greenrobot.eventbus.EventBus;

import media.MediaState;

import ads.AdManager2;
import ads.RemoteConfig;
import t7.AdManager3;

/**
 * A RelativeLayout that can be built from code or inflated from XML; its content comes from
 * layout_splash.
 */
public class SplashView extends RelativeLayout {

    private TextView percentText;
    private ProgressBar progressBar;
    /**
     * Kept from the constructor and used for system services, preferences, analytics and the cast
     * in setIsOnBoarding.
     */
    private Context context;
    /**
     * Set only by setIsOnBoarding and handed to AdManager2 when the open-ad path runs.
     */
    private Activity activity;

    /**
     * Holds the last value passed to setIsOnBoarding; the cast there reads the parameter rather
     * than this field.
     */
    private Boolean onBoarding = false;


    /**
     * Stores the context before initView so later callbacks can use it.
     */
    public SplashView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    /**
     * Used when the view is declared in XML; it stores the context the same way as the
     * single-argument constructor.
     */
    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the lookups below find views inside it.
        View view = inflater.inflate(R.layout.layout_splash, this);
        percentText = view.findViewById(R.id.percentLoadingText);
        progressBar = view.findViewById(R.id.progress_bar);
    }
    /**
     * Raises the splash flag in AdManager2 right away, before the timer's 300 ms delay, so ad code
     * sees the splash as visible for the whole countdown.
     */
    public void startProgress() {
        AdManager2.getInstance().setSplashShowing(true);

        // The flag is set before the delayed start, so a second call, even one made during the 300
        // ms wait, creates no second timer.
        if (!timerStarted) {
            timerStarted = true;
            // A 4000 ms countdown that ticks every 20 ms gives 4000 / 20 = 200 progress steps.
            CountDownTimer countDownTimer = new CountDownTimer(4000, 20) {
                public void onTick(long millisUntilFinished) {
                    // Converts elapsed time into a step count; for example, with 3000 ms left,
                    // (4000 - 3000) / 20 = 50.
                    int progress = (int) ((4000 - millisUntilFinished) / 20);
                    progressBar.setProgress(progress);
                    // Integer percent of the 200 steps; 50 steps gives 50 * 100 / 200 = 25%. Ticks
                    // can arrive late, so the last tick may stop short of 100%.
                    percentText.setText(progress * 100 / (4000 / 20) + "%");
                }

                public void onFinish() {
                    // Sets the final step and text explicitly, because onTick may not land exactly
                    // on 200, and only then starts the ad flow.
                    progressBar.setProgress(200);
                    percentText.setText("100%");
                    showSplashAd();
                }
            };

            // The no-argument Handler binds to the calling thread's Looper, so startProgress has
            // to run on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDownTimer.start();
                }
            },300);
        }
    }

    /**
     * Declared after startProgress but still an instance field; it only ever goes from false to
     * true.
     */
    boolean timerStarted = false;

    /**
     * Runs once the countdown is done. When ads are disabled in remote config or the user is
     * premium, it finishes without requesting anything.
     */
    private void showSplashAd() {
        if (!RemoteConfig.getInstance().isAdsEnabled()) {
            finishSplash();
            return;
        }
        if (AppPrefs.isPremiumUser(context)) {
            finishSplash();
            return;
        }
        // An ad type of "open_ads" selects an AdManager2 open ad. Any other value uses an
        // AdManager3 full ad, with the branch chosen by the ad partner.
        if (RemoteConfig.getInstance().getSplashAdType().equals("open_ads")) {
            // In this listener only onFinished ends the splash; every other callback just logs an
            // analytics event.
            AdManager2.getInstance().showOpenAd(context, activity, new AdManager2.OpenAdListener() {
                @Override
                public void onMatched() {
                    AnalyticsTracker.getInstance(context).logEvent("splash_match_open_ad");

                }

                @Override
                public void onShowed() {
                    AnalyticsTracker.getInstance(context).logEvent("splash_showed_open_ad");

                }

                @Override
                public void onFinished() {
                    // The splash stays on screen until AdManager2 reports this callback, whether
                    // or not an ad was shown.
                    finishSplash();

                }

                @Override
                public void onDismissed() {
                    AnalyticsTracker.getInstance(context).logEvent("splash_dismiss_open_ad");

                }

                @Override
                public void onRequested() {
                    AnalyticsTracker.getInstance(context).logEvent("splash_request_open_ad");

                }

                @Override
                public void onClicked() {
                    AnalyticsTracker.getInstance(context).logEvent("splash_click_open_ad");

                }

                @Override
                public void onImpression() {
                    AnalyticsTracker.getInstance(context).logEvent("splash_impression_open_ad");

                }
            });

        } else {
            // For the "admob" and "ad_manager" partners, music is paused when the ad appears but
            // is not resumed afterwards. Other partners use the branch below, which records and
            // restores playback.
            if (RemoteConfig.getInstance().getAdPartner().equals("admob") || RemoteConfig.getInstance().getAdPartner().equals("ad_manager")) {
                AdManager3.getInstance().showFullAd(context, true, new AdManager3.AdListener() {
                    @Override
                    public void onFullAdShowed(boolean isSplash) {
                        // Pause any playing music while the ad is on screen
                        if (MediaState.isActive) {
                            // An active external media session is paused with a media key sent
                            // through AudioManager. Otherwise the app's own PlayMusicLocalService
                            // is paused directly.
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            if (MediaState.playbackState == PlaybackStateCompat.STATE_PLAYING) {

                                // Only the ACTION_DOWN key event is sent, and only while the
                                // recorded state is STATE_PLAYING.
                                audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
                            }
                        } else if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaSession != null && PlayMusicLocalService.mediaPlayer.isPlaying()) {
                            PlayMusicLocalService.getInstance().pause();
                        }

                        // showFullAd is called with true here, but the event name depends on the
                        // isSplash value the callback reports: "i_splash_" when true, "splash_"
                        // when false.
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_showed_full_ad");
                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_showed_full_ad");
                        }
                    }

                    @Override
                    public void onFullAdDismissed(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_dismiss_full_ad");

                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_dismiss_full_ad");

                        }
                        // A dismissal always ends the splash, whichever event name was logged.
                        finishSplash();
                    }


                    @Override
                    public void onFullAdClosed(boolean isSplash) {
                        // When the ad closes with no network, a cross-promotion interstitial is
                        // shown first and the splash ends on either of its buttons. Online, the
                        // splash ends at once.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            AnalyticsTracker.getInstance(context).logEvent("offline_show_interstitial");

                            // The interstitial is tied to the activity that
                            // BaseActivity.findActivity resolves from the stored context.
                            InterstitialCrossView interstitialCrossView = new InterstitialCrossView(context, BaseActivity.findActivity(context));
                            interstitialCrossView.setListener(new InterstitialCrossView.InterstitialCrossListener() {
                                @Override
                                public void onDownloadClick() {
                                finishSplash();
                                }

                                @Override
                                public void onCloseClick() {
                                    finishSplash();

                                }
                            });
                            // Once attached, the splash stays up until the user taps download or
                            // close on the interstitial.
                            interstitialCrossView.attachToActivity();


                        } else {
                            finishSplash();
                        }
                    }

                    // The request, click, impression and match callbacks only log events and never
                    // change the splash.
                    @Override
                    public void onFullAdRequest(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_request_full_ad");

                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_request_full_ad");

                        }
                    }

                    @Override
                    public void onFullAdClick(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_click_full_ad");

                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_click_full_ad");

                        }
                    }

                    @Override
                    public void onFullAdImpression(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_impression_full_ad");

                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_impression_full_ad");

                        }
                    }

                    @Override
                    public void onFullAdMatch(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_match_full_ad");

                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_match_full_ad");

                        }
                    }
                });
            } else {
                // Remember whether music was playing before the ad, to resume it afterwards
                boolean isPlaying = false;
                // Playback is sampled before the ad is requested, so the value records what was
                // playing before the ad paused anything.
                if (MediaState.isActive) {
                    if (MediaState.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                        isPlaying = true;
                    }
                } else if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaSession != null) {
                    // Unlike the pause code, this check guards mediaPlayer against null before
                    // calling isPlaying.
                    if (PlayMusicLocalService.mediaPlayer != null && PlayMusicLocalService.mediaPlayer.isPlaying()) {
                        isPlaying = true;
                    }
                }

                // Wrapped in a final one-element array so the anonymous listener can read it later
                // in onFullAdDismissed.
                final boolean[] wasPlaying = {isPlaying};
                AdManager3.getInstance().showFullAd(context, true, new AdManager3.AdListener() {
                    @Override
                    public void onFullAdShowed(boolean isSplash) {

                        // In this branch music is paused only when isSplash is true. The first
                        // branch pauses whatever the flag is.
                        if (isSplash) {
                            // Pause any playing music while the ad is on screen
                            if (MediaState.isActive) {
                                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                if (MediaState.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                                    audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
                                }
                            } else if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaSession != null && PlayMusicLocalService.mediaPlayer.isPlaying()) {
                                PlayMusicLocalService.getInstance().pause();
                            }

                            AnalyticsTracker.getInstance(context).logEvent("i_splash_showed_full_ad");

                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_showed_full_ad");

                        }
                    }


                    @Override
                    public void onFullAdDismissed(boolean isSplash) {
                        if (isSplash) {
                            // Resume the music that was playing before the ad
                            if (wasPlaying[0]) {
                                // Resumes only if music was playing before the ad and is now
                                // paused. For an external session it checks for STATE_PAUSED
                                // specifically, so a stopped player is left alone.
                                if (MediaState.isActive) {
                                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                                    if (MediaState.playbackState == PlaybackStateCompat.STATE_PAUSED) {
                                        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
                                    }
                                } else if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaSession != null && !PlayMusicLocalService.mediaPlayer.isPlaying()) {
                                    PlayMusicLocalService.getInstance().resume();
                                }
                            }

                            AnalyticsTracker.getInstance(context).logEvent("i_splash_dismiss_full_ad");

                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_dismiss_full_ad");

                        }
                        // Called after the resume attempt and the log, so music restarts before
                        // the fade-out begins.
                        finishSplash();
                    }

                    @Override
                    public void onFullAdClosed(boolean isSplash) {
                        // Same offline fallback as the first branch, except that no
                        // "offline_show_interstitial" event is logged.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            InterstitialCrossView interstitialCrossView = new InterstitialCrossView(context, BaseActivity.findActivity(context));
                            interstitialCrossView.setListener(new InterstitialCrossView.InterstitialCrossListener() {
                                @Override
                                public void onDownloadClick() {

                                finishSplash();
                                }

                                @Override
                                public void onCloseClick() {
                                    finishSplash();

                                }
                            });
                            interstitialCrossView.attachToActivity();
                        } else {
                            finishSplash();
                        }
                    }

                    // As in the first branch, these remaining callbacks only record analytics
                    // under the "i_splash_" or "splash_" name.
                    @Override
                    public void onFullAdRequest(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_request_full_ad");
                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_request_full_ad");

                        }
                    }

                    @Override
                    public void onFullAdClick(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_click_full_ad");
                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_click_full_ad");

                        }
                    }

                    @Override
                    public void onFullAdImpression(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_impression_full_ad");
                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_impression_full_ad");

                        }

                    }

                    @Override
                    public void onFullAdMatch(boolean isSplash) {
                        if (isSplash) {
                            AnalyticsTracker.getInstance(context).logEvent("i_splash_match_full_ad");
                        } else {
                            AnalyticsTracker.getInstance(context).logEvent("splash_match_full_ad");

                        }
                    }
                });
            }

        }
    }

    /**
     * Waits 300 ms before tearing down, using a Handler on the calling thread's Looper, so callers
     * must be on a Looper thread.
     */
    private void finishSplash() {
        new Handler().postDelayed(() -> notifyAfterSplash(), 300);
    }

    private void notifyAfterSplash() {
        // Fades this view out over 400 ms.
        AnimationUtils.fadeOutGone(SplashView.this, 400);
        // The splash flag is cleared before the events are posted, so any subscriber that checks
        // AdManager2 while handling them sees the splash as gone.
        AdManager2.getInstance().setSplashShowing(false);
        // Subscribers elsewhere react to these two event names to load ads and show the
        // notification once the splash has ended.
        EventBus.getDefault().post(new EventBusEntity("ON_LOAD_AD_AFTER_SPLASH"));
        EventBus.getDefault().post(new EventBusEntity("ON_SHOW_NOTIFICATION_AFTER_SPLASH"));
    }

    /**
     * The context must be a SplashActivity when onBoarding is true and a MainActivity otherwise, or the
     * cast throws ClassCastException. Passing null throws when the Boolean is unboxed.
     */
    public void setIsOnBoarding(Boolean onBoarding) {
        this.onBoarding = onBoarding;
        // The activity chosen here is the one the open-ad path hands to AdManager2.showOpenAd.
        if (onBoarding) activity = (SplashActivity) context;
        else activity = (MainActivity) context;
    }

}
