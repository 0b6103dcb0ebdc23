/*
 * Places each home-screen widget type through Robolectric's AppWidgetManager shadow and clicks its
 * buttons. It follows the activity intent each click sends into MainActivity. Results are read
 * from the boost service's LoudnessEnhancer, from the music stream volume, and from the widget's
 * redrawn views. tap builds the activity from the first intent, plus the VolumeBoosterService when
 * that start queues it, and delivers later intents through newIntent, so one screen and one
 * service serve a whole test. The tests expect boost gain in steps of 80 mB per percent, from 0 to
 * 8000. stop destroys whatever tap created.
 */
package com.sylalia.musicbooster.volumebooster.view.widget;

import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService;
import com.sylalia.musicbooster.volumebooster.service.VolumeBoosterService;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.view.tab.BoostViewTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 8: the four home-screen widgets. Their buttons open MainActivity with WIDGET_TYPE* actions,
 * which pick a tab, a boost preset, a boost step or play/pause; widgets 2 and 3 show the current
 * boost and widget 4 the player state.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    /**
     * Built by tap only when the first start queues VolumeBoosterService, and null otherwise.
     * gain() needs a test whose first tap started it.
     */
    private ServiceController<VolumeBoosterService> service;
    private ActivityController<MainActivity> main;

    @After
    public void stop() {
        if (main != null) main.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    /** Places one widget (the host calls onUpdate) and returns its id. */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        // Creates a single widget, so index 0 is its id.
        return shadowOf(widgets).createWidgets(provider, layout, 1)[0];
    }

    /**
     * Taps a widget button and brings the activity intent it sends to MainActivity; the app is
     * closed at the first tap, and Android creates the boost service as soon as the app starts it.
     */
    private void tap(int widget, int button) {
        // Clicking runs the widget button's intent. The activity it starts is then taken off the
        // queue and must be MainActivity.
        shadowOf(widgets).getViewFor(widget).findViewById(button).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), sent.getComponent().getClassName());
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, sent).create();
            // peek, not pop, leaves the intent queued. service is built only for a
            // VolumeBoosterService start.
            Intent start = shadowOf(app).peekNextStartedService();
            if (start != null && VolumeBoosterService.class.getName().equals(start.getComponent().getClassName()))
                service = Robolectric.buildService(VolumeBoosterService.class, start).create();
            // The remaining lifecycle runs only after the service has been created.
            main.start().postCreate(null).resume().visible();
        } else main.newIntent(sent);
        // Lets the tab switch, boost change and widget update land before the test reads them.
        idle(1000);
    }

    private View tab(int index) {
        // Tabs are the container's children by index: 0 boost, 1 equalizer, 2 player.
        return ((ViewGroup) main.get().findViewById(R.id.main_tab_container)).getChildAt(index);
    }

    private int gain() {
        // Target gain in mB. The tests read 8000 for 100 % and 80 for each percent step.
        return (int) service.get().getLoudnessEnhancer().getTargetGain();
    }

    private View widgetView(int widget) {
        return shadowOf(widgets).getViewFor(widget);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private static int color(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getCurrentTextColor();
    }

    private static int image(View widget, int id) {
        // Compares drawables by the resource id they were created from.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shortcutsOpenTheirTabs() {
        int widget = place(WidgetType1Provider.class, R.layout.layout_widget_type_1);
        tap(widget, R.id.btn_equalizer);
        assertFalse(main.get().isBoostTab());
        assertEquals(View.VISIBLE, tab(1).getVisibility());
        tap(widget, R.id.btn_player_playlist);
        assertEquals(View.VISIBLE, tab(2).getVisibility());
        // Only the chosen tab is visible; the one shown before is hidden.
        assertEquals(View.GONE, tab(1).getVisibility());
        tap(widget, R.id.btn_booster);
        assertTrue(main.get().isBoostTab());
        assertEquals(View.VISIBLE, tab(0).getVisibility());
    }

    @Test
    public void presetButtonsSetTheBoostAndTheWidgetShowsIt() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        int widget = place(WidgetType2Provider.class, R.layout.layout_widget_type_2);
        // The max preset sets music stream volume 15 and gain 8000, and the widget shows 100%.
        tap(widget, R.id.btn_boost_max_percent);
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(8000, gain());
        View shown = widgetView(widget);
        assertEquals("100%", text(shown, R.id.txt_volume_booster_percent));
        assertEquals(0xFF89FF03, color(shown, R.id.btn_boost_max_percent));
        assertEquals(0xFFFFFFFF, color(shown, R.id.btn_boost_160_percent));
        assertEquals(R.drawable.icon_speaker_11, image(shown, R.id.btn_volume_booster));

        // The 60% preset lowers the stream to 9 and removes the boost, so the widget reads 0%.
        tap(widget, R.id.btn_boost_60_percent);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, gain());
        shown = widgetView(widget);
        assertEquals("0%", text(shown, R.id.txt_volume_booster_percent));
        assertEquals(0xFF89FF03, color(shown, R.id.btn_boost_60_percent));
    }

    @Test
    public void downUpStepTheBoostByOneWithinBounds() {
        int widget = place(WidgetType3Provider.class, R.layout.item_widget_volume);
        tap(widget, R.id.btnVolumeUp);
        // One step is one percent, or 80 mB: from 0 to 80, labelled 1%.
        assertEquals(80, gain());
        View shown = widgetView(widget);
        assertEquals("1%", text(shown, R.id.tvVolume));
        assertEquals(R.drawable.ic_volume1, image(shown, R.id.imgVolumeStatus));

        tap(widget, R.id.btnVolumeDown);
        tap(widget, R.id.btnVolumeDown);                 // boost is 0: stays 0
        assertEquals(0, gain());
        shown = widgetView(widget);
        assertEquals("0%", text(shown, R.id.tvVolume));
        assertEquals(R.drawable.ic_mute, image(shown, R.id.imgVolumeStatus));

        // Turning the open screen's boost knob to 315 gives 100 %, and the widget label follows
        // without a widget tap.
        BoostViewTest.turn(main.get().findViewById(R.id.boostButton), 315);
        assertEquals("100%", text(widgetView(widget), R.id.tvVolume));
        tap(widget, R.id.btnVolumeUp);                   // boost is 100: stays 100
        assertEquals(8000, gain());
        tap(widget, R.id.btnVolumeDown);
        // One step down from 100 gives 99 %, and 99 × 80 = 7920 mB.
        assertEquals(99 * 80, gain());
    }

    @Test
    public void playButtonStartsTheSavedSongWithoutAPlayer() {
        int widget = place(WidgetType4Provider.class, R.layout.item_widget_playback);
        View shown = shadowOf(widgets).getViewFor(widget);
        // The icons as placed, before any tap, while no player exists.
        assertEquals(R.drawable.ic_play1, image(shown, R.id.btnPlay));
        assertEquals(R.drawable.ic_pause2, image(shown, R.id.imgPlaybackStatus));
        tap(widget, R.id.btnPlay);
        // The play tap must start PlayMusicLocalService with the start_music_default action, even
        // with no player running.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> "start_music_default".equals(i.getAction())
                && PlayMusicLocalService.class.getName().equals(i.getComponent().getClassName())));
    }
}
