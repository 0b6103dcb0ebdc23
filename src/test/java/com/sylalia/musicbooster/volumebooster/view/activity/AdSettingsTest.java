/*
 * Tests ad behaviour that is driven by a remote-config JSON file. config writes the JSON to a
 * temporary file, points REMOTE_CONFIG_FILE at it and sets AdManager's lastAdTime to 0.
 * passTheIntro launches SplashActivity as the launcher does and taps through the intro until
 * another activity is started, and the tests then build MainActivity from that intent. tearDown
 * clears the property and destroys any activity or service a test built.
 */
package com.sylalia.musicbooster.volumebooster.view.activity;

import static com.sylalia.musicbooster.volumebooster.TestSupport.await;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.ironsource.mediationsdk.IronSource;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.TestSupport;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import api.ResponseApiFirebase;

/**
 * Job 7, ads as the remote-config file (REMOTE_CONFIG_FILE) sets them: the ad partner carries the
 * intro's full ad, the splash's interstitial falls back to the house interstitial offline, and the
 * Theme tab shows its ad row right after the intro.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;
    private ServiceController<VolumeBoosterService> service;

    @After
    public void tearDown() {
        System.clearProperty("REMOTE_CONFIG_FILE");
        if (main != null) main.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    @Test
    public void introFullAdTakesThePartnerAndTheThemeTabShowsItsAdRowAfterTheIntro() throws Exception {
        // Reached by reflection; a non-null value after the intro shows the fb partner's
        // interstitial was created.
        Field facebookAd = AdManager.class.getDeclaredField("facebookInterstitial");
        facebookAd.setAccessible(true);
        config("{\"ad_partner\": \"fb\"}");
        passTheIntro();
        assertNotNull(facebookAd.get(AdManager.getInstance()));
        // IronSource's readiness is static, so false here also shows that the other partner loaded
        // nothing.
        assertFalse(IronSource.isInterstitialReady());

        config("{\"ad_partner\": \"ironsource\"}");
        // Set again so that the second splash shows the intro, as the first one did.
        AppPrefs.setFirstLaunch(app, true);
        Intent started = passTheIntro();
        // After its ad, IronSource holds the next interstitial, loaded in advance.
        assertTrue(IronSource.isInterstitialReady());

        // The intro has started the service, which Android then runs.
        service = Robolectric.buildService(VolumeBoosterService.class).create();
        // Built from the intent the intro started, so MainActivity receives the same action and
        // extras as it would after a real intro.
        main = Robolectric.buildActivity(MainActivity.class, started).setup();
        idle(1000);
        // Type 1 at position 0 is expected to be the ad row at the top of the theme list.
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.recycler_view_theme)).getAdapter().getItemViewType(0));
    }

    @Test
    public void splashInterstitialShowsTheSyncedHouseInterstitialOffline() throws Exception {
        // Android runs the manifest's startup provider (WorkManager, for the house-ad sync).
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        TestSupport.startThemeServer();
        // Starts the house-ad sync; waiting for local version 1 ensures the ads are stored before
        // the app goes offline.
        new ResponseApiFirebase().loadInterstitialAds(app);
        await(() -> AppPrefs.getLocalVersion(app) == 1);

        config("{\"splash_ad_type\": \"interstitial\"}");
        // A null active network leaves the app offline, so the splash's interstitial has to fall
        // back to the synced house ad.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppPrefs.setFirstLaunch(app, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // A long idle lets the splash's timed interstitial play out before its title is read from
        // MainActivity's views.
        idle(6000);
        assertEquals("Sample Player", ((TextView) main.get().findViewById(R.id.tv_app_name)).getText().toString());
    }

    private void config(String json) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(json);
        }
        System.setProperty("REMOTE_CONFIG_FILE", file.getPath());
        // Resets the stored ad time so that each configured run starts from zero.
        AdManager.getInstance().lastAdTime = 0;
    }

    private Intent passTheIntro() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Gives the splash window focus before the idle lets its timed steps run.
        splash.windowFocusChanged(true);
        idle(6000);
        Intent started = null;
        // Allows at most eight taps on next and stops as soon as an activity has started; if none
        // starts, null is returned and the caller fails later.
        for (int step = 0; step < 8 && started == null; step++) {
            splash.get().findViewById(R.id.txt_next).performClick();
            idle(2000);
            Dialog prompt = ShadowDialog.getLatestDialog();
            // A dialog raised during the intro is closed with its close button, so the next tap
            // reaches the intro again.
            if (prompt != null && prompt.isShowing()) {
                prompt.findViewById(R.id.dialog_mode_info_close).performClick();
                idle(2000);
            }
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // seen only once.
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }
}
