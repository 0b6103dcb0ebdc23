/*
 * Runs VolumeBoosterService next to a set-up MainActivity, moves the boost and volume knobs by
 * synthetic touches or preset clicks, and reads the results from AudioManager and the service's
 * LoudnessEnhancer. The knob needle maps 0..100 % onto 45..315 degrees, so a percent p sits at 45
 * + p × 270 / 100. Notification buttons are pressed by inflating the service's last foreground
 * notification and feeding the intent it starts back into the service.
 */
package com.sylalia.musicbooster.volumebooster.view.tab;

import static com.sylalia.musicbooster.volumebooster.TestSupport.grant;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.Manifest;
import android.os.Handler;
import android.media.audiofx.LoudnessEnhancer;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.view.custom.InnerCircleBar;
import com.sylalia.musicbooster.volumebooster.view.dialog.WarningDialog;
import com.sylalia.musicbooster.volumebooster.visualizer.RefreshThread;

import media.MediaState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: the boost tab's knobs and 60/100/160/MAX presets set the music volume and the
 * LoudnessEnhancer gain of VolumeBoosterService (percent × 80 mB), the warning shows once, and the
 * service notification's up/down buttons step the gain by 5 % within 0..100 and move the knob.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
    /**
     * Created in start() and destroyed in stop(), after the activity.
     */
    private ServiceController<VolumeBoosterService> service;
    private ActivityController<MainActivity> main;

    /**
     * Only create runs, with no start command; then the activity is set up and the looper idled 1
     * s so the tabs finish their first work before any touch.
     */
    @Before
    public void start() {
        service = Robolectric.buildService(VolumeBoosterService.class).create();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
    }

    /**
     * Tests that destroy the activity themselves build a new one before returning, so this
     * teardown always has a live controller.
     */
    @After
    public void stop() {
        main.pause().stop().destroy();
        service.destroy();
    }

    private View view(int id) {
        return main.get().findViewById(id);
    }

    /**
     * Target gain in millibels, cut to an int; 80 mB per boost percent, so 20 % reads 1600.
     */
    private int gain() {
        return (int) service.get().getLoudnessEnhancer().getTargetGain();
    }

    private int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Drags a knob's needle to the given angle (clockwise from straight down) and lets go. */
    public static void turn(View knob, double degrees) {
        // Aims 100 px from the inner bar's centre: at 0° the point lies straight below (y + 100),
        // at 90° it lies to the left (x − 100). That turns clockwise on screen, starting from
        // straight down.
        View bar = knob.findViewById(R.id.inner);
        float x = bar.getWidth() / 2f - (float) (100 * Math.sin(Math.toRadians(degrees)));
        float y = bar.getHeight() / 2f + (float) (100 * Math.cos(Math.toRadians(degrees)));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point with no move events in between; the bar must take the
        // angle from the touch point alone.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle(500);
    }

    /**
     * Current needle angle in degrees, 45 at 0 % and 315 at 100 %.
     */
    static float needle(View knob) {
        return ((InnerCircleBar) knob.findViewById(R.id.inner)).getDegree();
    }

    /** A closed screen's boost tab stops following the volume setting. */
    @Test
    public void closedScreenLetsGoOfTheVolumeObserver() {
        // After the screen is destroyed, no observer on the system settings URI may still be a
        // BoostView VolumeObserver.
        main.pause().stop().destroy();
        for (ContentObserver observer : shadowOf(app.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI)) {
            assertFalse(observer instanceof BoostView.VolumeObserver);
        }
        // Rebuilt so the shared teardown has an activity to destroy.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Coming back to the screen while music plays keeps one visualizer tick going, not one more each
     * time; closing the screen stops it.
     */
    @Test
    public void resumingKeepsOneVisualizerTickAndClosingStopsIt() throws Exception {
        // With recording granted and media marked active, a resume starts the visualizer tick.
        grant(Manifest.permission.RECORD_AUDIO);
        MediaState.isActive = true;
        View boost = view(R.id.boostButton);
        while (!(boost instanceof BoostView)) boost = (View) boost.getParent();
        main.pause().resume();
        RefreshThread first = ((BoostView) boost).visualizerThread;
        main.pause().resume();
        MediaState.isActive = false;
        // The handler is private, so it is read by reflection to ask whether a given tick is still
        // queued.
        java.lang.reflect.Field handler = BoostView.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // After the second resume the first tick must no longer be queued; only the newer one may
        // run.
        assertFalse(((Handler) handler.get(boost)).hasCallbacks(first));
        main.pause().stop().destroy();
        assertFalse(((Handler) handler.get(boost)).hasCallbacks(((BoostView) boost).visualizerThread));
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void knobsAndPresetsSetVolumeAndGain() {
        // (290 − 45) / 270 ≈ 0.907, so 90 %; 90 % of 15 steps is 13.5, and the volume ends at 13.
        turn(view(R.id.volumeButton), 290);        // 90 % of 15 steps
        assertEquals(13, volume());
        // (100 − 45) / 270 ≈ 0.204, so 20 %, and 20 × 80 = 1600 mB.
        turn(view(R.id.boostButton), 100);         // 20 % boost
        assertEquals(1600, gain());

        // MAX gives full volume (15), gain 100 × 80 = 8000, a warning because the gain is above
        // half, and a needle at 315°.
        view(R.id.levelMax).performClick();
        idle(1000);
        assertEquals(15, volume());
        assertEquals(8000, gain());
        assertTrue(ShadowDialog.getLatestDialog() instanceof WarningDialog);
        assertEquals(315f, needle(view(R.id.boostButton)), 0.01f);

        // The 60 preset: 60 % of 15 = 9 for the volume, no boost, needle back at 45°.
        view(R.id.level60).performClick();
        idle(1000);
        assertEquals(9, volume());
        assertEquals(0, gain());
        assertEquals(45f, needle(view(R.id.boostButton)), 0.01f);
    }

    @Test
    public void warningShowsOnceOnlyAboveHalf() {
        // (150 − 45) / 270 ≈ 0.389, which is cut to 38 %: below half, so no dialog and no warning
        // flag.
        turn(view(R.id.boostButton), 150);         // 38 %: no warning
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertFalse(AppPrefs.isDoneWarning(app));

        // (270 − 45) / 270 ≈ 0.833, so 83 % and 83 × 80 = 6640 mB; the first step above half opens
        // the warning.
        turn(view(R.id.boostButton), 270);         // 83 %
        assertEquals(6640, gain());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof WarningDialog && warning.isShowing());
        warning.findViewById(R.id.dialog_warning_close).performClick();
        assertFalse(warning.isShowing());

        // The 160 preset, MAX and another turn above half follow; since the warning was already
        // shown, the shown-dialog count must stay at 1.
        view(R.id.level160).performClick();
        view(R.id.levelMax).performClick();
        turn(view(R.id.boostButton), 300);
        idle(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Clicks a button of the service's current notification and delivers the intent it sends. */
    private String press(int button) {
        FrameLayout parent = new FrameLayout(app);
        View shown = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, parent);
        shown.findViewById(button).performClick();
        Intent sent = shadowOf(app).getNextStartedService();
        service.withIntent(sent).startCommand(0, 1);
        shown = shadowOf(service.get()).getLastForegroundNotification().contentView.apply(app, parent);
        return ((TextView) shown.findViewById(R.id.txtBostPercent)).getText().toString();
    }

    @Test
    public void notificationButtonsStepTheGainWithinBounds() {
        view(R.id.level160).performClick();        // volume 100 %, boost 60 %
        idle(1000);
        // One step up from 60 % gives 65 % and 65 × 80 = 5200 mB, which the activity passes on to
        // move the knob.
        assertEquals("65%", press(R.id.up_btn));
        assertEquals(5200, gain());
        // MainActivity hands on_reload_data_boost to the boost knob.
        assertEquals(45 + 0.65f * 270, needle(view(R.id.boostButton)), 0.01f);
        // Seven more steps reach 65 + 35 = 100 %; the eighth must leave the gain capped at 100 %
        // and 8000 mB.
        for (int i = 0; i < 7; i++) press(R.id.up_btn);
        assertEquals("100%", press(R.id.up_btn));
        assertEquals(8000, gain());

        view(R.id.level100).performClick();        // boost 0 %
        idle(1000);
        // At 0 % a down step stays at 0; the next up step gives 5 %.
        assertEquals("0%", press(R.id.down_btn));
        assertEquals(0, gain());
        assertEquals("5%", press(R.id.up_btn));
        // The enhancer ends with the service: a released effect answers nothing.
        LoudnessEnhancer enhancer = service.get().getLoudnessEnhancer();
        // The enhancer is taken before the service is destroyed; once released, any call on it
        // throws IllegalStateException.
        service.destroy();
        assertThrows(IllegalStateException.class, enhancer::getEnabled);
    }
}
