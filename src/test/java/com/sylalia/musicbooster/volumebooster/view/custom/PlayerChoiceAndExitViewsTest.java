/*
 * Builds each view on a bare host activity and sets up the state each case needs: fake
 * package-manager entries, a dropped network or the premium flag. It then runs the main looper
 * with idle and reads back visibility, child counts and started intents. Ad state comes from the
 * AdManager2 singleton, whose showed and dismissed notices the banner listens to, so a full-screen
 * ad cycle can be played without a real ad.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.ref.WeakReference;

import ads.AdManager2;

/**
 * Job 9: ChooseMusicPlayerView lists the installed audio players that can be launched, and a tap
 * opens one; a full-screen ad hides its banner for as long as it shows. Job 10: ExitAppView shows a
 * native ad, or the house ad while ads are off.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerChoiceAndExitViewsTest {
    /**
     * JUnit makes a new test instance for each method, so every case gets its own set-up activity,
     * and views attached with setContentView are laid out in it.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Package, activity name (package plus ".Main") and label all come from pkg, so the row label
     * shown in the list can be compared with the package string.
     */
    private static ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = pkg;
        return info;
    }

    @Test
    public void choiceListsOnlyLaunchablePlayers() {
        ChooseMusicPlayerView view = new ChooseMusicPlayerView(host);
        ShadowPackageManager pm = shadowOf(host.getPackageManager());
        // The package manager answers only this exact audio VIEW intent with the entries added for
        // it; both apps resolve it, but only com.player.one also gets a launcher entry, so the
        // list is expected to hold one row.
        Intent play = new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1"), "audio/*");
        pm.addResolveInfoForIntent(play, app("com.player.one"));
        pm.addResolveInfoForIntent(play, app("com.no.launcher"));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.player.one"), app("com.player.one"));
        // Filled before the view is shown, from the package-manager state set up above.
        view.loadMusicApps();
        host.setContentView(view);
        view.showBottomSheet();
        // Gives the bottom sheet and RecyclerView time to lay out, since getChildCount counts only
        // rows that have been laid out.
        idle(500);

        RecyclerView list = view.findViewById(R.id.app_list);
        assertEquals(View.GONE, view.findViewById(R.id.tv_battery).getVisibility());
        assertEquals(1, list.getChildCount());
        assertEquals("com.player.one", ((TextView) list.getChildAt(0).findViewById(R.id.item_app_label)).getText());
        // The row tap must start an activity whose intent is aimed at that player's package.
        list.getChildAt(0).performClick();
        assertEquals("com.player.one", shadowOf(host).getNextStartedActivity().getPackage());
    }

    @Test
    public void choiceAdStaysHiddenOnceOffline() {
        ChooseMusicPlayerView view = new ChooseMusicPlayerView(host);
        host.setContentView(view);
        View ad = view.findViewById(R.id.ad_container);
        // With the default connected network the banner loads and is shown.
        view.loadAds();
        idle(500);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // A full-screen ad hides the banner and gives it back when it closes.
        AdManager2.getInstance().notifyAdShowed();
        AdManager2.getInstance().notifyAdDismissed();
        idle(500);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Offline the banner is hidden, and the next full-screen ad leaves it so.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Reloaded after the active network is removed: the banner goes GONE, and a later
        // full-screen ad cycle must not bring it back.
        view.loadAds();
        AdManager2.getInstance().notifyAdShowed();
        AdManager2.getInstance().notifyAdDismissed();
        idle(500);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void exitViewIsNotKeptAfterItsScreen() throws InterruptedException {
        // The view is made only inside the WeakReference, so the test holds no strong reference to
        // it. System.gc is only a request, so it is retried up to 20 times with 20 ms sleeps,
        // about 400 ms at most.
        WeakReference<ExitAppView> exit = new WeakReference<>(new ExitAppView(host));
        for (int i = 0; i < 20 && exit.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(exit.get());
    }

    @Test
    public void exitViewShowsTheHouseAdWhileAdsAreOff() {
        // Android runs the manifest's startup provider (WorkManager, for the house-ad sync).
        Robolectric.setupContentProvider(InitializationProvider.class, host.getPackageName() + ".androidx-startup");
        // Set before the view is built and before loadNativeAd, so the house-ad path runs: the
        // native layout is GONE and the house-ad layout gets exactly one child.
        AppPrefs.setPremiumUser(host, true);
        ExitAppView exit = new ExitAppView(host);
        host.setContentView(exit);
        View nativeAd = exit.findViewById(R.id.nativeLayout);
        ViewGroup houseAd = exit.findViewById(R.id.crossAdLayout);
        exit.loadNativeAd();
        idle(500);
        assertEquals(View.GONE, nativeAd.getVisibility());
        assertEquals(1, houseAd.getChildCount());
        // Without the premium the next call retries at once and the native ad loads.
        AppPrefs.setPremiumUser(host, false);
        // Same view, called again after premium is cleared: this time the native layout is shown
        // and the house ad hidden.
        exit.loadNativeAd();
        idle(500);
        assertEquals(View.VISIBLE, nativeAd.getVisibility());
        assertEquals(View.GONE, houseAd.getVisibility());
    }
}
