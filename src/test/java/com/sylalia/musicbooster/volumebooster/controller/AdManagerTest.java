/*
 * Each ad test starts from SplashActivity with the first launch marked done. It then builds
 * MainActivity from the intent the splash started and checks ads two ways: through analytics
 * events read back from Robolectric's log under the FirebaseAnalytics tag, and through the view
 * type of the theme list's first row. A test purchase on BillingClient covers the subscriber case.
 * tearDown clears that purchase and destroys MainActivity, so no test carries state into the next.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.firebase.view.AdmobNativeBannerAds;
import com.sylalia.musicbooster.volumebooster.firebase.view.SongNativeAds;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 7, ads: a later start shows the app-open ad at the end of the splash and native ads on the
 * tabs, and none for a subscriber. (The intro's interstitials and their interval: StartTest; the
 * rewarded ad that unlocks a theme: ThemeViewTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        // Clears any test purchase so the next test starts without one.
        BillingClient.clearTestPurchases();
        // main is set only by startFromSplash; the native-ad test leaves it null. The controller
        // is taken down in lifecycle order.
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void laterStartShowsTheAppOpenAdThenNativeAds() {
        MainActivity activity = startFromSplash();
        // containsAll checks only that each event was logged, not their order or count.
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
        // Type 0 here, not the native-ad type 1 expected for a non-subscriber.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view_theme)).getAdapter().getItemViewType(0));
    }

    @Test
    public void aNativeAdLoadedWithoutAListenerStaysShown() {
        NativeAdView banner = new NativeAdView(app, null);
        // Both loads pass a null listener; after one simulated second each ad view must still be
        // VISIBLE.
        new AdmobNativeBannerAds(app, AdmobNativeBannerAds.lightType, banner).loadAd(null);
        NativeAdView song = new NativeAdView(app, null);
        new SongNativeAds(app, "light_type", 0xFFFFFFFF, song).loadAd(null);
        idle(1000);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.VISIBLE, song.getVisibility());
    }

    private MainActivity startFromSplash() {
        // Marking the first launch done makes this a later start, without the intro.
        AppPrefs.setFirstLaunch(app, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // MainActivity is built with the intent the splash started, so it gets that intent's
        // extras.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Six simulated seconds let the splash view inside MainActivity finish, which the next
        // line checks.
        idle(6000);
        assertEquals(View.GONE, main.get().findViewById(R.id.main_splash_view).getVisibility());
        // The first service start recorded must be VolumeBoosterService.
        assertEquals(VolumeBoosterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        return main.get();
    }

    public static List<String> analyticsEvents() {
        List<String> events = new ArrayList<>();
        // Keeps the second space-separated word of each message, e.g. a message "A B C" yields B.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.add(item.msg.split(" ")[1]);
        return events;
    }
}
