/*
 * Drives MainActivity's equalizer tab under Robolectric and checks what reaches the audio effects.
 * It installs Equalizer, BassBoost and Virtualizer shadows that write into the static ENGINES map,
 * keyed by effect type and audio session. openTab empties that map, zeroes the construction
 * counter, builds the activity and switches to the equalizer tab; close tears the activity down
 * after each test. Assertions read either the views (preset label, seek bar progress, enabled
 * state, dialog rows) or the shared per-session arrays, so a setting counts as applied only once
 * it lands there. Knob turns come from BoostViewTest.turn, and waiting comes from TestSupport's
 * idle and await.
 */
package com.sylalia.musicbooster.volumebooster.view.tab;

import static com.sylalia.musicbooster.volumebooster.TestSupport.await;
import static com.sylalia.musicbooster.volumebooster.TestSupport.idle;
import static com.sylalia.musicbooster.volumebooster.view.tab.BoostViewTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylalia.musicbooster.volumebooster.R;
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager;
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity;
import com.sylalia.musicbooster.volumebooster.view.dialog.EqualizerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 3: the equalizer tab of MainActivity switches the effects on and off, picks one of the 11
 * presets from EqualizerDialog, writes the five bands, and sets bass boost and virtualizer
 * strength from their knobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerViewTest.SessionEqualizer.class, EqualizerViewTest.SessionBassBoost.class,
        EqualizerViewTest.SessionVirtualizer.class})
public class EqualizerViewTest {
    /**
     * As on a device, effects of one type on one session share one engine (the tab makes new ones
     * on each reload); Robolectric keeps state per object and its Equalizer throws in
     * getCurrentPreset. A preset sets every band to preset × 100 mB.
     */
    static final Map<String, short[]> ENGINES = new HashMap<>();
    // Counts SessionEqualizer constructions. Robolectric builds one shadow per Equalizer object,
    // so this is the number of Equalizer objects made since openTab zeroed it.
    static int equalizersMade;

    @Implements(Equalizer.class)
    public static class SessionEqualizer extends ShadowEqualizer {
        public SessionEqualizer() { equalizersMade++; }

        private short[] engine() {   // five band levels, the current preset, 1 when enabled
            // The array is created lazily per session, so a read before any write sees seven
            // zeros: flat bands, preset 0 and disabled. Every Equalizer on session 0 reaches the
            // same "eq0" array.
            return ENGINES.computeIfAbsent("eq" + getAudioSession(), k -> new short[7]);
        }

        @Override
        @Implementation
        protected int native_setEnabled(boolean enabled) {
            // Records the switch in the shared array before delegating, so tests read the enabled
            // state per session rather than per object.
            engine()[6] = (short) (enabled ? 1 : 0);
            return super.native_setEnabled(enabled);
        }

        @Implementation
        protected short[] getBandLevelRange() { return new short[]{-1500, 1500}; }

        @Implementation
        protected short getBandLevel(short band) { return engine()[band]; }

        @Implementation
        protected void setBandLevel(short band, short level) {
            engine()[band] = level;
            // Any direct band write marks the preset as -1, which the tab is expected to show as
            // Custom.
            engine()[5] = -1;
        }

        @Implementation
        protected short getCurrentPreset() { return engine()[5]; }

        @Implementation
        protected void usePreset(short preset) {
            // Writes only bands 0–4. For example, preset 9 writes 900 to each band and leaves the
            // enabled flag at index 6 as it was.
            Arrays.fill(engine(), 0, 5, (short) (preset * 100));
            engine()[5] = preset;
        }
    }

    @Implements(BassBoost.class)
    public static class SessionBassBoost extends ShadowAudioEffect {
        @Implementation
        protected void setStrength(short strength) { ENGINES.put("bass" + getAudioSession(), new short[]{strength}); }

        @Implementation
        protected short getRoundedStrength() { return ENGINES.getOrDefault("bass" + getAudioSession(), new short[1])[0]; }
    }

    @Implements(Virtualizer.class)
    public static class SessionVirtualizer extends ShadowAudioEffect {
        @Implementation
        protected void setStrength(short strength) { ENGINES.put("virt" + getAudioSession(), new short[]{strength}); }

        @Implementation
        protected short getRoundedStrength() { return ENGINES.getOrDefault("virt" + getAudioSession(), new short[1])[0]; }
    }

    private ActivityController<MainActivity> main;
    // Band order, so bars[i] shows band i of the engine array.
    private final int[] bars = {R.id.viewEqualizer_seekBar_60Hz, R.id.viewEqualizer_seekBar_230Hz,
            R.id.viewEqualizer_seekBar_910Hz, R.id.viewEqualizer_seekBar_3_6kHz, R.id.viewEqualizer_seekBar_14kHz};

    @Before
    public void openTab() {
        // ENGINES and equalizersMade are static and would otherwise carry values over from the
        // previous test.
        ENGINES.clear();
        equalizersMade = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(5000);
        view(R.id.main_tab_equalizer).performClick();
        idle(1000);
        // Confirms the tab switch took effect before any test touches the equalizer views.
        assertFalse(main.get().isBoostTab());
    }

    @After
    public void close() {
        // Needs a screen that has not been destroyed yet, so a test that destroys main must build
        // a new one.
        main.pause().stop().destroy();
    }

    private View view(int id) {
        return main.get().findViewById(id);
    }

    private String preset() {
        return ((TextView) view(R.id.viewEqualizer_textView_preset)).getText().toString();
    }

    private static short[] equalizer() {   // of the global output, session 0
        // Null until some Equalizer on session 0 has touched its engine.
        return ENGINES.get("eq0");
    }

    /** Opens the preset dialog and returns its row at that position. */
    private View presetRow(int position) throws InterruptedException {
        view(R.id.viewEqualizer_textView_preset).performClick();
        idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The preset label must open a showing EqualizerDialog, so a click that opens nothing
        // fails here rather than with a null further on.
        assertTrue(dialog instanceof EqualizerDialog && dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.dialog_equalizer_recycler);
        // The dialog fills its list in an AsyncTask.
        await(() -> list.getAdapter().getItemCount() == 11);
        // Scrolling first lets the row get laid out, since findViewHolderForAdapterPosition finds
        // only bound holders.
        list.scrollToPosition(position);
        idle(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean highlighted(View row) {
        // A row counts as selected only with a ColorDrawable of exactly this color. Any other
        // background type, or none, reads as not highlighted.
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == 0xFF30333B;
    }

    /** A closed screen's equalizer tab is no longer among the theme manager's listeners. */
    @Test
    public void closedScreenLetsGoOfTheEqualizerTab() throws Exception {
        View tab = view(R.id.viewEqualizer_textView_preset);
        while (!(tab instanceof EqualizerView)) tab = (View) tab.getParent();
        main.pause().stop().destroy();
        // Reads ThemeManager's private listener list by reflection to check registration directly
        // after destroy.
        Field listeners = ThemeManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.List<?>) listeners.get(ThemeManager.getInstance(tab.getContext()))).contains(tab));
        // Gives close() a live screen to tear down, since the one built in openTab is already
        // destroyed.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void presetsBandsAndKnobsReachTheEffects() throws InterruptedException {
        // Before any choice, row 0 is highlighted; the switch-off test pairs preset index 0 with
        // Normal.
        assertTrue(highlighted(presetRow(0)));
        // Row 9 is Rock. Picking it closes the dialog, runs usePreset(9) and sets every bar to 900
        // + 1500 = 2400.
        presetRow(9).performClick();
        idle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9, equalizer()[5]);
        assertEquals("Rock", preset());
        for (int bar : bars) assertEquals(900 + 1500, ((SeekBar) view(bar)).getProgress());

        // A user step on the 14 kHz bar writes band 4 and turns the preset to custom.
        SeekBar high = (SeekBar) view(R.id.viewEqualizer_seekBar_14kHz);
        high.onKeyDown(KeyEvent.KEYCODE_PLUS, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PLUS));
        // One key step adds 150 mB, taking band 4 from 900 to 1050. setBandLevel also sets the
        // preset index to -1.
        assertEquals(900 + 150, equalizer()[4]);
        assertEquals("Custom", preset());
        // Custom is the eleventh and last row.
        assertTrue(highlighted(presetRow(10)));
        ShadowDialog.getLatestDialog().dismiss();

        View bass = view(R.id.viewEqualizer_boostVolumeButton_bassBoost);
        turn(bass, 270);                                                     // 83 %
        turn(view(R.id.viewEqualizer_boostVolumeButton_virtualizer), 150);   // 38 %
        // Strength is the knob percentage times ten on the effects' 0–1000 scale: 83 % gives 830
        // and 38 % gives 380.
        assertEquals(830, ENGINES.get("bass0")[0]);
        assertEquals(380, ENGINES.get("virt0")[0]);
        // However often the switch is tapped, the tab keeps its one set of effects.
        for (int i = 0; i < 4; i++) view(R.id.viewEqualizer_imageView_switch).performClick();
        idle(500);
        // Four taps end in the starting on state. A single construction means switching reuses the
        // existing Equalizer instead of building another.
        assertEquals(1, equalizersMade);
    }

    @Test
    public void switchingOffResetsToNormalAndLocksTheControls() throws InterruptedException {
        // Picks preset 7 first, so the reset to Normal shows as a change.
        presetRow(7).performClick();
        idle(500);
        view(R.id.viewEqualizer_imageView_switch).performClick();
        idle(500);
        // Index 6 holds the enabled flag and index 5 the preset, so off means disabled and preset
        // 0.
        assertEquals(0, equalizer()[6]);
        assertEquals("Normal", preset());
        assertEquals(0, equalizer()[5]);
        for (int bar : bars) assertFalse(view(bar).isEnabled());
        assertFalse(view(R.id.viewEqualizer_boostVolumeButton_bassBoost).isEnabled());

        // Off, the preset label opens no dialog; with no player it says so.
        int dialogs = ShadowDialog.getShownDialogs().size();
        view(R.id.viewEqualizer_textView_preset).performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // openTab started no player, so the toast carries R.string.no_music.
        assertEquals(main.get().getString(R.string.no_music), ShadowToast.getTextOfLatestToast());

        // A boost preset leaves the equalizer off.
        view(R.id.main_tab_boost).performClick();
        // level60 picks a boost preset on the boost tab. Coming back, the equalizer must still be
        // off.
        view(R.id.level60).performClick();
        view(R.id.main_tab_equalizer).performClick();
        idle(1000);
        assertEquals(0, equalizer()[6]);

        view(R.id.viewEqualizer_imageView_switch).performClick();
        idle(500);
        assertEquals(1, equalizer()[6]);
        for (int bar : bars) assertTrue(view(bar).isEnabled());
    }
}
