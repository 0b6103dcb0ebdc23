/*
 * Decides whether and how to show full-screen ads (app open, interstitial, rewarded) and loads
 * native banner ads, choosing among AdMob, Facebook and IronSource by the partner string from
 * RemoteConfig. init starts both the AdMob and IronSource SDKs; when AdMob reports ready,
 * registered AdStateListeners get onReady and, for the admob partner, an app open ad and an
 * interstitial are preloaded into fields. Interstitial requests are gated by network, premium
 * status, the remote enable flag and a minimum gap since lastAdTime; app open requests by premium
 * status and, when nothing is cached, network; rewarded requests only by network. When no ad is
 * cached, a LoadingView covers the screen while one loads, and each AdMob show ends by clearing
 * its field, calling back the caller and loading the next ad. The load and full-screen callback
 * classes in this package carry the same flow for ads loaded on demand, reading and writing this
 * manager's package-visible fields.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.sylalia.musicbooster.volumebooster.util.AdRegionChecker;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.util.NetworkUtils;
import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

import java.util.ArrayList;

import ads.RemoteConfig;

/**
 * All state lives in this one instance: one slot per AdMob full-screen format, the Facebook
 * interstitial, the time of the last interstitial attempt and the listener list, and the helper
 * callback classes in this package write the same fields.
 */
public class AdManager {

    static final String TAG = "com.sylalia.musicbooster.volumebooster.controller.AdManager";
    /**
     * Receivers of onReady and onVisibilityChanged, notified in insertion order; addListener keeps
     * entries unique by equals.
     */
    private ArrayList<AdStateListener> listeners = new ArrayList<>();
    /**
     * Set by setAdsDisabled and replaced with the stored premium flag each time isAdFree runs.
     */
    private boolean adsDisabled = false;

    //Admob
    InterstitialAd admobInterstitial;
    /**
     * Cached AdMob rewarded ad, null when none is ready; showAdmobRewardedWithLoading shows it
     * directly when set and loads one behind the loading view when not.
     */
    RewardedAd admobRewarded;
    /**
     * Cached app open ad, filled by loadAppOpenAd or AppOpenLoadCallback; when it is null,
     * showAppOpenAd has to load one behind the loading view before anything can show.
     */
    AppOpenAd appOpenAd;

    
    /**
     * Epoch millis of the last interstitial attempt or the last earned AdMob reward. It starts at
     * 0, so the first interstitial request passes the gap check.
     */
    public long lastAdTime = 0;
    /**
     * Set true only in the AdMob initialization callback, not when IronSource.init returns.
     */
    private boolean initialized = false;

    //Facebook
    private com.facebook.ads.InterstitialAd facebookInterstitial;


    /**
     * Callback for code that depends on ad SDK state: onReady arrives once AdMob has initialized,
     * onVisibilityChanged whenever notifyVisibilityChanged is called.
     */
    public interface AdStateListener {
        void onReady();
        void onVisibilityChanged(boolean show);
    }

    private static AdManager sharedInstance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AdManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AdManager();
        }
        return sharedInstance;
    }

    /**
     * A listener already in the list (by equals) is not added again, so it is notified only once
     * per event.
     */
    public void addListener(AdStateListener listener) {
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    /**
     * Removes one matching entry; an unregistered listener leaves the list unchanged.
     */
    public void removeListener(AdStateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Forwards the flag to every registered listener; the manager keeps no visibility state of its
     * own.
     */
    public void notifyVisibilityChanged(boolean show) {
        for (AdStateListener listener : listeners) {
            listener.onVisibilityChanged(show);
        }
    }

    /**
     * The context is cast to Activity for IronSource, so callers must pass an Activity; any other
     * Context throws ClassCastException after MobileAds.initialize has already been started.
     */
    public void init(Context context) {
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                // Mutes ad audio app-wide before any ad is loaded.
                MobileAds.setAppMuted(true);
                // The flag is set before listeners are notified, so a listener that calls
                // isInitialized from onReady sees true.
                initialized = true;
                notifyListenersReady();
                // Only the admob partner preloads here; the other partners load when a show is
                // requested.
                if (RemoteConfig.getInstance().getAdPartner().equals("admob")) {
                    //Load ngay
                    loadAppOpenAd(context);
                    loadAdmobInterstitial(context);
                }
            }
        });

        Activity activity = (Activity) context;
        // IronSource starts right away, independently of the AdMob callback above, with the app
        // key from StaticLibrary.
        IronSource.init(activity, StaticLibrary.getIronsourceAppKey());
        // Runs IronSource's integration check, which logs whether the SDK and its adapters are set
        // up.
        IntegrationHelper.validateIntegration(activity);
    }


    /**
     * Called only from the AdMob initialization callback; a listener added after that point gets
     * no onReady and has to check isInitialized instead.
     */
    private void notifyListenersReady() {
        for (AdStateListener listener : listeners) {
            listener.onReady();
        }
    }

    /**
     * Reflects AdMob only; it stays false until AdMob's initialization callback runs, whatever the
     * state of IronSource.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads the premium flag from AppPrefs on every call, so a flag stored through setPremium
     * takes effect on the next ad request.
     */
    public boolean isAdFree(Context context) {
       adsDisabled = AppPrefs.isPremiumUser(context);
       return adsDisabled;
    }

    /**
     * Stores the premium flag that isAdFree reads, so a purchase turns the ads off.
     */
    public void setPremium(Context context, boolean premium) {
        AppPrefs.setPremiumUser(context, premium);
    }

    /**
     * Background preload: a loaded ad goes into appOpenAd, a failed load leaves the field as it
     * was, with no retry and no loading view; showAppOpenAd later uses whatever is cached.
     */
    final void loadAppOpenAd(Context context) {
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                // Hold app open instance.
                super.onAdLoaded(ad);
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Lỗi load ad, có thể show lại lần sau
                super.onAdFailedToLoad(loadAdError);
            }
        };

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context, StaticLibrary.getAdmobAppOpenId(), request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Background preload into admobInterstitial, used at init and after each dismissal or failed
     * show; a failed load leaves the field as it was and is not retried here.
     */
    final void loadAdmobInterstitial(Context context) {
        InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                admobInterstitial = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Lỗi load ad, có thể show lại lần sau
                super.onAdFailedToLoad(loadAdError);
            }
        };
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, StaticLibrary.getAdmobInterestitialId(), adRequest, loadCallback);
    }



    /**
     * Background reload of admobRewarded after a rewarded ad is dismissed or fails to show; it
     * builds an AdManagerAdRequest where the other loads build a plain AdRequest.
     */
    final void loadAdmobRewarded(Context context) {
        RewardedAd.load(context, StaticLibrary.getAdmobRewardedId(),
                new AdManagerAdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // Ad was loaded.
                        super.onAdLoaded(rewardedAd);
                        admobRewarded = rewardedAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Ad failed to load.
                        super.onAdFailedToLoad(loadAdError);
                    }
                });
    }

    /**
     * Shows the cached app open ad over the loading view, which stays up under the ad until it is
     * dismissed or fails to show; only then is the view hidden, and onComplete runs once the hide
     * has finished.
     */
    private void showLoadedAppOpenAd(Context context,
                                     Activity activity, CompletionCallback callback) {
        try {
            // Shown before the ad so the screen is covered while the ad opens.
            LoadingView.getInstance(context).show(context);
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // Cleared before the reload so a later showAppOpenAd does not reuse
                            // the ad already shown.
                            appOpenAd = null;
                            // onComplete waits for the hide to finish, so the caller resumes only
                            // once the loading view is gone.
                            LoadingView.getInstance(context).hide(new LoadingView.LoadingCallback() {
                                @Override
                                public void onFinished() {
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }
                            });
                            // Preload the next ad so the following request can show it without a
                            // wait.
                            loadAppOpenAd(context);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            super.onAdShowedFullScreenContent();
                            if (callback != null) {
                                callback.onShowed();
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            LoadingView.getInstance(context).hide(new LoadingView.LoadingCallback() {
                                @Override
                                public void onFinished() {
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }
                            });
                            loadAppOpenAd(context);
                        }
                    });
            appOpenAd.show(activity);
        } catch (Exception e) {
            // Any exception while attaching the callback or showing hides the view with no
            // callback and completes the caller at once, so it is not left waiting.
            e.printStackTrace();
            LoadingView.getInstance(context).hide(null);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Shows the cached interstitial without a loading view; onShowed fires when it appears and
     * onComplete when it closes or fails, after which the field is cleared and a replacement
     * loaded.
     */
    private void showAdmobInterstitial(Context context, Activity activity, ActionCallback callback) {
        try {
            admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clearing before the reload means showAdmobInterstitialWithLoading sees no
                    // cached ad until the new load succeeds.
                    admobInterstitial = null;
                    if (callback != null) {
                        callback.onComplete();
                    }
                    loadAdmobInterstitial(context);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    if (callback != null) {
                        callback.onShowed();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A failed show is handled like a dismissal: the ad is discarded and a
                    // replacement is loaded.
                    admobInterstitial = null;
                    if (callback != null) {
                        callback.onComplete();
                    }
                    loadAdmobInterstitial(context);
                }
            });
            admobInterstitial.show(activity);
        } catch (Exception e) {
            // An exception while showing still completes the caller; nothing is reloaded on this
            // path.
            e.printStackTrace();
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Shows the cached rewarded ad and reports only at dismissal rather than at reward time, since
     * the earned flag set by the reward listener is final only once the ad has closed.
     */
    private void showAdmobRewarded(Context context,
                                   Activity activity, boolean resultOnFailure, RewardCallback callback) {
        // A one-element array, because the anonymous listeners can capture only effectively final
        // locals yet must share and update this flag.
        final boolean[] earned = {false};
        admobRewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                admobRewarded = null;
                if (callback != null) {
                    // Only an earned reward records lastAdTime, which then also holds off the next
                    // interstitial for the remote delay; closing without a reward reports false
                    // whatever resultOnFailure is.
                    if (earned[0]) {
                        lastAdTime = System.currentTimeMillis();
                        callback.onRewarded();
                    } else {
                        callback.onRewardResult(false);
                    }
                }
                // A replacement is loaded in the background whether or not the reward was earned.
                loadAdmobRewarded(context);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                admobRewarded = null;
                if (callback != null) {
                    // A show failure reports the caller's resultOnFailure, so with true the caller
                    // can grant the reward even though no ad played.
                    callback.onRewardResult(resultOnFailure);
                }
                loadAdmobRewarded(context);
            }
        });

        // The reward listener only sets the flag; all reporting happens in the full-screen
        // callback above.
        admobRewarded.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                earned[0] = true;

            }
        });

    }

    /**
     * With a cached interstitial it shows at once; otherwise it covers the screen, loads a fresh
     * one through InterstitialLoadCallback and arms a 5 second timeout.
     */
    private void showAdmobInterstitialWithLoading(Context context,
                                                  Activity activity,
                                                  ActionCallback callback) {
        if (admobInterstitial != null) {
            showAdmobInterstitial(context, activity, callback);
        } else {

            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // On timeout, any callback on a cached interstitial is detached before the
                    // loading view is hidden and the caller completes.
                    if (admobInterstitial != null) {
                        admobInterstitial.setFullScreenContentCallback(null);
                    }
                    LoadingView.getInstance(context).hide(new LoadingView.LoadingCallback() {
                        @Override
                        public void onFinished() {
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    });
                }
            };

            // The view goes up before the load starts, so both the load callback and the timeout
            // have a visible view to hide.
            LoadingView.getInstance(context).show(context);
            InterstitialLoadCallback loadCallback = new InterstitialLoadCallback(
                    this, handler, timeoutRunnable, callback, context, activity);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, StaticLibrary.getAdmobInterestitialId(), adRequest, loadCallback);
            // Example: a load that finishes 3 s after this call cancels the timeout in
            // InterstitialLoadCallback; a load still pending at 5 s lets the timeout hide the view
            // and complete the request.
            handler.postDelayed(timeoutRunnable, 5000);
        }
    }


    /**
     * Unlike the interstitial path there is no timeout here; the loading view stays until
     * RewardedLoadCallback reports a load or a failure.
     */
    private void showAdmobRewardedWithLoading(Context context,
                                              Activity activity,
                                              boolean resultOnFailure,
                                              RewardCallback callback) {
        if (admobRewarded != null) {
            showAdmobRewarded(context, activity, resultOnFailure, callback);
        } else {
            LoadingView.getInstance(context).show(context);
            RewardedAd.load(context, StaticLibrary.getAdmobRewardedId(),
                    new AdManagerAdRequest.Builder().build(),
                    new RewardedLoadCallback(this, callback, context, resultOnFailure, activity));
        }
    }

    /**
     * Premium users get onComplete at once. A cached ad is shown without a network check;
     * otherwise one is loaded behind the loading view and shown by AppOpenLoadCallback.
     * RemoteConfig's enable flag and the interstitial delay are not consulted.
     */
    public void showAppOpenAd(Context context, Activity activity, CompletionCallback callback) {
        if (!isAdFree(context)) {
            if (appOpenAd != null) {
                showLoadedAppOpenAd(context, activity, callback);
            } else {
                // Network is checked only when no ad is cached; offline requests complete without
                // trying to load.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    try {
                        AppOpenLoadCallback loadCallback =
                                new AppOpenLoadCallback(this, context, callback, activity);

                        // AppOpenLoadCallback shows the loaded ad over this view, and
                        // AppOpenFullScreenCallback hides it when the ad ends.
                        LoadingView.getInstance(context).show(context);
                        AdRequest request = new AdRequest.Builder().build();
                        AppOpenAd.load(
                                context, StaticLibrary.getAdmobAppOpenId(), request,
                                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
                    } catch (Exception e) {
                        // If building or starting the load throws, the view is hidden and the
                        // caller continues as if no ad were available.
                        e.printStackTrace();
                        LoadingView.getInstance(context).hide(null);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Every branch in this method that shows nothing calls onComplete, so a caller can chain its
     * next step on that callback alone. allowMissLoading matters only for IronSource: true waits
     * up to 5 s for a load, false shows only an ad that is already ready.
     */
    public void showInterstitialAd(Context context, boolean allowMissLoading, ActionCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!isAdFree(context)) {
                // When ads are disabled remotely, no interstitial is attempted and lastAdTime is
                // left unchanged.
                if (RemoteConfig.getInstance().isAdsEnabled()) {
                    // The delay comes from RemoteConfig in seconds; multiplying by 1000L keeps the
                    // product in long arithmetic.
                    long adDelayMilis = RemoteConfig.getInstance().getAdDelaySeconds() * 1000L;
                    // Proceeds when now - lastAdTime >= adDelayMilis. For example, with 30
                    // seconds and a last attempt at 1,000,000 ms, a call at 1,020,000 ms is
                    // skipped and one at 1,030,000 ms proceeds.
                    if (!((System.currentTimeMillis() - lastAdTime) < adDelayMilis)) {
                        // Recorded before the partner is chosen, so a request whose ad then fails
                        // to load still starts the delay.
                        lastAdTime = System.currentTimeMillis();

                        // Read again on each request, so a RemoteConfig change applies to the next
                        // interstitial.
                        String adPartner = RemoteConfig.getInstance().getAdPartner();
                        try {
                            switch (adPartner) {
                                case "admob":
                                    // The cast needs an Activity as context; the same holds for
                                    // the AdMob fallback in the fb case.
                                    showAdmobInterstitialWithLoading(context, (Activity) context, callback);
                                    break;
                                case "fb":
                                    // Facebook is used only where AdRegionChecker allows it;
                                    // elsewhere the fb partner falls back to AdMob.
                                    if (AdRegionChecker.isFacebookRegion(context)) {
                                        showFacebookInterstitial(context, callback);
                                    } else {
                                        showAdmobInterstitialWithLoading(context, (Activity) context, callback);
                                    }
                                    break;
                                case "ironsource":
                                    // true may keep the user on the loading view for up to 5 s
                                    // while IronSource loads; false never shows the loading view.
                                    if (allowMissLoading) {
                                        showIronSourceInterstitialWithLoading(context, callback);
                                    } else {
                                        showIronSourceInterstitialNow(callback);
                                    }
                                    break;
                                // An unknown partner string shows nothing and completes.
                                default:
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // Exceptions from the partner paths, such as a ClassCastException from
                            // a non-Activity context, end in onComplete.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onComplete();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            } else {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        } else {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }


    /**
     * showReward is the result reported when an ad fails to show. When offline, on an unknown
     * partner or on an exception, the caller gets onRewardResult(true), so the reward is granted
     * without an ad. Premium status and the remote enable flag are not checked here.
     */
    public void showRewardedAd(Context context, boolean showReward, RewardCallback callback) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            String adPartner = RemoteConfig.getInstance().getAdPartner();
            try {
                switch (adPartner) {
                    case "admob":
                        showAdmobRewardedWithLoading(
                                context, (Activity) context, showReward, callback);
                        break;
                    case "ironsource":
                        // IronSource rewarded uses no loading view; it shows only a video that is
                        // already available.
                        showIronSourceRewarded(showReward, callback);
                        break;
                    default:
                        if (callback != null) {
                            // An unknown partner reports true, the same as the offline branch
                            // below.
                            callback.onRewardResult(true);
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onRewardResult(true);
                }
            }
        } else {
            if (callback != null) {
                callback.onRewardResult(true);
            }
        }
    }

    /**
     * Creates a new Facebook interstitial on each call, replacing the field, loads it behind the
     * loading view and shows it once loaded; a 5 s timeout completes the request if nothing has
     * loaded by then.
     */
    private void showFacebookInterstitial(Context context, ActionCallback callback) {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(
                context, StaticLibrary.getFacebookFullAdsId());
        Handler handler = new Handler();
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The timeout acts only if the ad has not loaded; a completed load has already
                // removed this runnable.
                if (!facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.destroy();
                    LoadingView.getInstance(context)
                            .hide(new LoadingView.LoadingCallback() {
                                @Override
                                public void onFinished() {
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }
                            });
                }
            }
        };
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                handler.removeCallbacks(timeoutRunnable);
                if (callback != null) {
                    callback.onShowed();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The dismissed ad is released; the next request creates a new one.
                facebookInterstitial.destroy();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // A load or show error cancels the timeout and completes once the loading view has
                // hidden.
                handler.removeCallbacks(timeoutRunnable);
                LoadingView.getInstance(context)
                        .hide(new LoadingView.LoadingCallback() {
                            @Override
                            public void onFinished() {
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }
                        });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                handler.removeCallbacks(timeoutRunnable);
                // The ad is shown only after the loading view finishes hiding, so the view is gone
                // before the ad appears.
                LoadingView.getInstance(context)
                        .hide(new LoadingView.LoadingCallback() {
                            @Override
                            public void onFinished() {
                                try {
                                    facebookInterstitial.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If show throws, complete instead of leaving the caller
                                    // waiting.
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        facebookInterstitial.loadAd(facebookInterstitial.buildLoadAdConfig()
                .withAdListener(listener).build());
        LoadingView.getInstance(context).show(context);
        handler.postDelayed(timeoutRunnable, 5000);
    }

    /**
     * Shows a ready IronSource interstitial directly; otherwise installs a listener that shows the
     * ad as soon as it loads, starts the load behind the loading view and lets
     * IronSourceTimeoutTask give up after 5 s.
     */
    public void showIronSourceInterstitialWithLoading(Context context, ActionCallback callback) {
        if (IronSource.isInterstitialReady()) {
            showIronSourceInterstitialNow(callback);
        } else {

            Handler handler = new Handler();
            // The timeout can remove this listener and complete the caller by itself, without
            // touching the manager.
            Runnable timeoutRunnable = new IronSourceTimeoutTask(this, context, callback);

            // Replaces any interstitial listener set by an earlier call, including one from
            // showIronSourceInterstitialNow.
            IronSource.setInterstitialListener(new InterstitialListener() {
                //Loaded
                @Override
                public void onInterstitialAdReady() {
                    handler.removeCallbacks(timeoutRunnable);
                    LoadingView.getInstance(context)
                            .hide(new LoadingView.LoadingCallback() {
                                @Override
                                public void onFinished() {
                                    try {
                                        // If showing throws, complete instead of leaving the
                                        // caller waiting.
                                        IronSource.showInterstitial();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (callback != null) {
                                            callback.onComplete();
                                        }
                                    }
                                }
                            });
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError adError) {
                    // Load failure cancels the timeout and completes once the loading view has
                    // hidden.
                    handler.removeCallbacks(timeoutRunnable);
                    LoadingView.getInstance(context)
                            .hide(new LoadingView.LoadingCallback() {
                                @Override
                                public void onFinished() {
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }
                            });
                }

                @Override
                public void onInterstitialAdOpened() {
                    handler.removeCallbacks(timeoutRunnable);
                    if (callback != null) {
                        callback.onShowed();
                    }
                }

                @Override
                public void onInterstitialAdClosed() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    // After completing, a preload starts, without this listener (it shows what
                    // loads), so the next request may find an interstitial ready.
                    IronSource.removeInterstitialListener();
                    preloadIronSourceInterstitial();
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError adError) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });
            IronSource.loadInterstitial();
            LoadingView.getInstance(context)
                    .show(context);
            handler.postDelayed(timeoutRunnable, 5000);
        }
    }

    /**
     * Never waits: a ready interstitial is shown with a listener that reports opened and closed;
     * otherwise the caller completes at once and a background load starts for next time.
     */
    public void showIronSourceInterstitialNow(ActionCallback callback) {
        if (IronSource.isInterstitialReady()) {
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {

                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError adError) {

                }

                // Reports the ad on screen; onComplete follows on close or show failure.
                @Override
                public void onInterstitialAdOpened() {
                    if (callback != null) {
                        callback.onShowed();
                    }
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError adError) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    preloadIronSourceInterstitial();
                }

                @Override
                public void onInterstitialAdClosed() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    // Each close queues the next load, so a later call with allowMissLoading=false
                    // has an ad ready to show.
                    preloadIronSourceInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {

                }

                @Override
                public void onInterstitialAdClicked() {

                }
            });
            IronSource.showInterstitial();
        } else {
            // Nothing is ready: complete now and load for next time, so a later request can show
            // without waiting.
            if (callback != null) {
                callback.onComplete();
            }
            preloadIronSourceInterstitial();
        }
    }

    /**
     * Skips the load request when an interstitial is already ready, so repeated calls do not
     * request another.
     */
    private void preloadIronSourceInterstitial() {
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        }
    }

    /**
     * Unlike the AdMob rewarded path, this does not update lastAdTime. If no video is
     * available, it reports true and requests no load.
     */
    private void showIronSourceRewarded(boolean showReward, RewardCallback callback) {

        // Flag to track if reward was earned
        final boolean[] earned = {false};
        // Replaces the IronSource rewarded listener with one bound to this request's callback and
        // earned flag.
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Only marks the reward; the callback waits for onRewardedVideoAdClosed, so the
                // result is reported after the video is gone.
                earned[0] = true;
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError adError) {
                // A show failure reports the showReward value given to showRewardedAd rather than
                // false.
                if (callback != null) {
                    callback.onRewardResult(showReward);
                }
            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {


            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing with the flag set reports onRewarded, and closing without it reports
                // false.
                if (callback != null) {
                    if (earned[0]) {
                        callback.onRewarded();
                    } else {
                        callback.onRewardResult(false);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }
        });
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
        } else {
            if (callback != null) {
                callback.onRewardResult(true);
            }

        }
    }


    /**
     * Returns the ad object right away while the load continues in the background and the listener
     * gets the result. Returns null when offline, premium or when ads are remotely disabled, so
     * callers must null-check.
     */
    public NativeBannerAd loadFacebookNativeBanner(Context context,
                                                   NativeAdListener listener) {
        if (NetworkUtils.isNetworkAvailable(context) &&
                !isAdFree(context) && RemoteConfig.getInstance().isAdsEnabled()) {
            NativeBannerAd nativeBannerAd = new NativeBannerAd(
                    context, StaticLibrary.getFacebookNativeBannerId());
            nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(listener).build());
            return nativeBannerAd;
        }
        return null;
    }

    /**
     * Same gating as loadFacebookNativeBanner, but results arrive only through the two listeners;
     * when the request is gated out, neither is called.
     */
    public void loadAdmobNativeBanner(Context context,
                                      NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener,
                                      AdListener listener
    ) {
        if (NetworkUtils.isNetworkAvailable(context) &&
                !isAdFree(context) && RemoteConfig.getInstance().isAdsEnabled()) {
            AdLoader adLoader = new AdLoader.Builder(context, StaticLibrary.getAdmobNativeBannerId())
                    .forNativeAd(nativeAdLoadedListener)
                    .withAdListener(listener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setRequestMultipleImages(false)
                            .setAdChoicesPlacement(2)
                            .build())
                    .build();
            // Requests a native ad with single-image loading; each loaded ad reaches
            // nativeAdLoadedListener and failures reach listener.
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Used by the app open flow; onComplete is the signal to continue after an ad closes, fails to
     * show or is skipped.
     */
    public interface CompletionCallback {
        void onComplete();

        /**
         * The ad is on screen; onComplete follows when it closes.
         */
        default void onShowed() {
        }
    }

    /**
     * onRewarded means an ad was watched through to its reward. onRewardResult carries every other
     * outcome, where true lets the caller grant the reward anyway (no ad, offline, or a failure
     * with showReward set).
     */
    public interface RewardCallback {
        void onRewarded();
        void onRewardResult(boolean success);
    }

    /**
     * Same contract as CompletionCallback, used by the interstitial flows.
     */
    public interface ActionCallback {
        void onComplete();

        /**
         * The ad is on screen; onComplete follows when it closes.
         */
        default void onShowed() {
        }
    }


}
