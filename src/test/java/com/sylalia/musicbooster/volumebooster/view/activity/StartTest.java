package com.sylalia.musicbooster.volumebooster.view.activity;

import static com.sylalia.musicbooster.volumebooster.TestSupport.await;
import static com.sylalia.musicbooster.volumebooster.TestSupport.grant;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import com.sylalia.musicbooster.volumebooster.controller.AdManagerTest;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.view.tab.TabPlayMusicView;

import media.MediaState;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Job 1: the launcher's SplashActivity shows its progress, runs the four-step intro (with its
 * interstitials) on the first start and opens MainActivity; later starts go straight to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunPassesTheIntroAndLandsOnTheBoostTab() throws InterruptedException {
        // As in a new process: no full-screen ad has been shown yet.
        AdManager.getInstance().lastAdTime = 0;
        // With recording allowed the Music step shows the visualizer and its guide.
        grant(Manifest.permission.RECORD_AUDIO);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        splash.windowFocusChanged(true);
        idle(6000);
        // After the splash, the service is started and the intro waits on its first step.
        assertEquals(VolumeBoosterService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        View next = splash.get().findViewById(R.id.txt_next);
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.intro_container).getVisibility());
        // The boost and equalizer steps show their guide animations (parsed off the main thread).
        LottieAnimationView boostGuide = splash.get().findViewById(R.id.fakeView);
        await(() -> boostGuide.getComposition() != null);
        assertEquals(View.VISIBLE, boostGuide.getVisibility());

        Intent started = null;
        for (int step = 0; step < 8 && started == null; step++) {
            next.performClick();
            idle(2000);
            Dialog prompt = ShadowDialog.getLatestDialog();
            if (prompt != null && prompt.isShowing()) {
                // The permission prompt of the play-music step: closing it goes on without them.
                prompt.findViewById(R.id.dialog_mode_info_close).performClick();
                idle(2000);
            }
            if (step == 0) {
                LottieAnimationView equalizerGuide = splash.get().findViewById(
                        R.id.viewEqualizer_lottieAnimationView_guide);
                assertNotNull(equalizerGuide.getComposition());
                assertEquals(View.VISIBLE, equalizerGuide.getVisibility());
            } else if (step == 1) {
                TabPlayMusicView music = splash.get().findViewById(R.id.playmusicview);
                assertSame(music, topTab(music));
                assertTrue(music.getGuideView().isShown());
                assertTrue(splash.get().findViewById(R.id.view_bg_right).isShown());
            } else if (step == 2) {
                View theme = splash.get().findViewById(R.id.themeview);
                assertSame(theme, topTab(theme));
            }
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // The intro's first interstitial shows; its last one comes within the ads' interval and is skipped.
        List<String> events = AdManagerTest.analyticsEvents();
        assertTrue(events.contains("i_onboarding_showed_intro_1_full_ad"));
        assertTrue(events.contains("i_onboarding_request_intro_full_ad"));
        assertFalse(events.contains("i_onboarding_showed_intro_full_ad"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        idle(1000);
        assertTrue(main.isBoostTab());
        assertEquals(View.VISIBLE, main.findViewById(R.id.booster_container).getVisibility());
    }

    /**
     * The intro's music tab without a visualizer: its cover is set before its theme has decoded, the
     * effect buttons do nothing, and the closed screen's tab leaves the bus.
     */
    @Test
    public void musicTabWithoutVisualizerBeforeItsThemeAndAfterTheScreen() {
        MediaState.helper = null;
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        TabPlayMusicView music;
        // The tab decodes its theme on another thread; holding the assets keeps it waiting there.
        synchronized (splash.get().getAssets()) {
            splash.setup();
            music = splash.get().findViewById(R.id.playmusicview);
            music.updateCoverAndVisibility();
        }
        music.findViewById(R.id.llPlayMusicButtonPrevious).performClick();
        music.findViewById(R.id.llPlayMusicButtonNext).performClick();
        assertTrue(EventBus.getDefault().isRegistered(music));
        splash.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(music));
    }

    /** The last shown tab of the intro's stack of tabs: the one on top. */
    private static View topTab(View tab) {
        ViewGroup stack = (ViewGroup) tab.getParent();
        for (int i = stack.getChildCount() - 1; ; i--) {
            if (stack.getChildAt(i).getVisibility() == View.VISIBLE) return stack.getChildAt(i);
        }
    }

    @Test
    public void laterRunGoesStraightToMain() {
        AppPrefs.setFirstLaunch(app, false);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        assertNull(splash.get().findViewById(R.id.txt_next));
        // The finished splash, which never had the focus, leaves nothing waiting on the main thread.
        splash.pause().stop().destroy();
        idle(1000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
