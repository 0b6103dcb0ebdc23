/*
 * Holds the one theme object the UI reads and a list of listeners to tell when it changes. On
 * first access the singleton restores the theme saved in AppPrefs. The id "0000" selects the
 * built-in default theme; any other id is loaded through the util ThemeManager. setTheme and
 * resetTheme only swap the stored object. Callers must call notifyListeners themselves afterwards
 * for registered views to react.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import android.content.Context;

import com.sylalia.musicbooster.volumebooster.util.AppPrefs;
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity;

import java.util.ArrayList;

public class ThemeManager {
    /**
     * Created lazily by getInstance without synchronisation, so it is meant to be reached from one
     * thread.
     */
    private static ThemeManager instance;
    /**
     * Kept in registration order. notifyListeners calls them in that order.
     */
    private ArrayList<ThemeListener> listeners = new ArrayList<>();
    /**
     * Replaced as a whole by setTheme; it is not copied when getTheme hands it out.
     */
    private BaseThemePropertyEntity currentTheme;

    /**
     * Only the first Context given to getInstance is used to read the saved theme.
     */
    private ThemeManager(Context context) {
        loadSavedTheme(context);
    }

    /**
     * Builds a new object on each call with id "0000", the same id loadSavedTheme checks to choose
     * this theme. The strings are resource names and colour values in the constructor's fixed
     * positional order. Inserting or dropping one shifts every value after it.
     */
    public BaseThemePropertyEntity createDefaultTheme() {
        return new BaseThemePropertyEntity("0000", 0, "Default Theme", "Main theme of the application",
                true, "ic_menu", "ic_left_arrow",
                "ic_left_arrow", "ic_playing_prev_normal",
                "ic_playing_prev_selected", "ic_playing_pause_selected",
                "ic_playing_play_normal", "ic_playing_next_normal",
                "ic_playing_next_selected", "img_background_linear_top",
                "img_background_linear_bottom", "img_background_title_song",
                "", "img_background_card_view_booster_fragment", "img_background_led_visualizer_left",
                "img_background_led_visualizer_right", "img_background_level",
                "img_background_level", "img_led_visualizer_left",
                "img_led_visualizer_right", "img_speaker",
                "ic_inner_circle_bar_needle_boost", "ict_inner_circle_bar_needle_volume_on", "ict_inner_circle_bar_needle_volume_off",
                "ic_outer_circle_bar_switch_on_on", "ic_outer_circle_bar_switch_on_on",
                "ic_outer_circle_bar_switch_on_off", "ic_outer_circle_bar_switch_off",
                "ic_outer_circle_bar_switch_off", "img_background_button_volume",
                "img_background_button_volume", "img_background_card_view_booster_fragment",
                "bg_textview_equalizer", "bg_textview_equalizer",
                "ic_show_more_equalizer", "ic_switch_equalizer_normal",
                "ic_switch_equalizer_selected", "img_progress_equalizer_background",
                "img_progress_off", "img_progress_on",
                "img_thumb_equalizer", "img_thumb_equalizer",
                "ic_dot_normal", "ic_dot_selected",
                "img_background_play_music", "img_default_song",
                "img_background_play_music", "ic_left_arrow",
                "ic_playing_list_song", "bg_linear_anim_playing_view",
                "img_background_tab_control_anim",
                "img_background_next_anim", "ic_left_arrow",
                "img_stroke_background", "ic_playing_random_song_normal",
                "ic_playing_random_song_selected", "ic_playing_prev_normal",
                "ic_playing_prev_selected", "ic_playing_play_normal", "ic_playing_pause_selected",
                "ic_playing_next_normal", "ic_playing_next_selected", "ic_playing_loop_list_song",
                "ic_playing_loop_one_song", "ic_playing_no_loop", "img_speaker",
                "color", "#BFFFFFFF", "#89FF00", "", "", "#FFFFFF", "#FFFFFF", "#FFFFFF",
                "000000", "#FFFFFF", "#89FF00", "#FFFFFF", "#FFFFFF", "#FFFFFF", "#FFFFFF",
                "#FFFFFF", "#89FF00", "#FFFFFF", "#A8A8A8", "#FFFFFF", "#000000",
                "#FFFFFF", "89FF00", "img_default_song");
    }

    /**
     * Later calls return the same instance and do not reload the saved theme. loadSavedTheme must
     * be called explicitly to pick up a changed preference.
     */
    public static ThemeManager getInstance(Context context) {
        if (null == instance) {
            instance = new ThemeManager(context);
        }
        return instance;
    }

    public void loadSavedTheme(Context context) {
        String themeName = AppPrefs.getActiveThemeName(context);
        // getActiveThemeName must not return null here, since equals is called on it.
        if (themeName.equals("0000")) {
            setTheme(createDefaultTheme());
        } else {
            // Delegates to the util class of the same name, which resolves the id into a full
            // theme entity. Whatever it returns, null included, becomes the current theme.
            setTheme(com.sylalia.musicbooster.volumebooster.util.ThemeManager
                    .loadThemeDetail(AppPrefs.getActiveThemeName(context)));
        }
    }

    public BaseThemePropertyEntity getTheme() {
        return currentTheme;
    }

    /**
     * Duplicates are ignored. A listener stays referenced until removeListener.
     */
    public void addListener(ThemeListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Like setTheme, this does not notify listeners.
     */
    public void resetTheme() {
        setTheme(createDefaultTheme());
    }

    /**
     * Only stores the reference. Listeners are not told until notifyListeners is called.
     */
    public void setTheme(BaseThemePropertyEntity theme) {
        this.currentTheme = theme;

    }

    /**
     * Iterating the live list means a listener that adds or removes listeners inside
     * onThemeChanged triggers ConcurrentModificationException.
     */
    public void notifyListeners() {
        for (ThemeListener listener : listeners) {
            listener.onThemeChanged();
        }
    }

    /**
     * Implemented by components that redraw themselves from getTheme when notified.
     */
    public interface ThemeListener {
        public void onThemeChanged();
    }
}
