package com.sylalia.musicbooster.volumebooster.controller;

import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.view.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import t7.AdManager3;

/**
 * Job 7, ads: a later start shows the app-open ad at the end of the splash and native ads on the
 * tabs, and none for a subscriber; interstitials keep their interval and need the network; an
 * earned rewarded ad starts that interval again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private static final List<String> SHOWN = Arrays.asList("onFullAdRequest", "onFullAdMatch",
            "onFullAdShowed", "onFullAdImpression", "onFullAdDismissed");
    private static final List<String> SKIPPED = Arrays.asList("onFullAdRequest", "onFullAdClosed");
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdManager ads = AdManager.getInstance();
    private ActivityController<MainActivity> main;
    private NetworkInfo network;

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void laterStartShowsTheAppOpenAdThenNativeAds() {
        MainActivity activity = startFromSplash();
        assertTrue(analyticsEvents().containsAll(Arrays.asList("splash_request_open_ad",
                "splash_showed_open_ad", "splash_dismiss_open_ad", "tab_boost_show_native")));
        // The theme list's first row is a native ad.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view_theme)).getAdapter().getItemViewType(0));
    }

    @Test
    public void subscriberStartShowsNoAds() {
        BillingClient.setTestPurchase("pro_month");
        MainActivity activity = startFromSplash();
        assertFalse(analyticsEvents().contains("splash_request_open_ad"));
        assertFalse(analyticsEvents().contains("tab_boost_request_native"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view_theme)).getAdapter().getItemViewType(0));
    }

    @Test
    public void interstitialKeepsItsIntervalNeedsTheNetworkAndWaitsAfterAReward() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> rewards = new ArrayList<>();
        AdManager.RewardCallback callback = new AdManager.RewardCallback() {
            @Override
            public void onRewarded() {
                rewards.add("rewarded");
            }

            @Override
            public void onRewardResult(boolean success) {
                rewards.add("result " + success);
            }
        };
        ads.lastRewardTime = 0;
        assertEquals(SHOWN, showFullAd(activity));
        assertEquals(SKIPPED, showFullAd(activity));

        ads.lastRewardTime = System.currentTimeMillis() - 30_000;
        setOnline(false);
        assertEquals(SKIPPED, showFullAd(activity));
        // No rewarded ad either: the caller's fallback result comes back.
        ads.showRewardedAd(activity, true, callback);
        setOnline(true);
        assertEquals(SHOWN, showFullAd(activity));

        // An earned reward starts the interval again.
        ads.lastRewardTime = System.currentTimeMillis() - 30_000;
        ads.showRewardedAd(activity, false, callback);
        idle(1000);
        assertEquals(Arrays.asList("result true", "rewarded"), rewards);
        assertEquals(SKIPPED, showFullAd(activity));
    }

    private MainActivity startFromSplash() {
        AppPrefs.setFirstLaunch(app, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle(6000);
        assertEquals(View.GONE, main.get().findViewById(R.id.main_splash_view).getVisibility());
        assertEquals(VolumeBoosterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return main.get();
    }

    private static List<String> analyticsEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.add(item.msg.split(" ")[1]);
        return events;
    }

    private static List<String> showFullAd(Activity activity) {
        List<String> events = new ArrayList<>();
        AdManager3.getInstance().showFullAd(activity, true, (AdManager3.AdListener) Proxy.newProxyInstance(
                AdManager3.AdListener.class.getClassLoader(), new Class<?>[]{AdManager3.AdListener.class},
                (proxy, method, args) -> events.add(method.getName())));
        idle(1000);
        return events;
    }

    private void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }
}
