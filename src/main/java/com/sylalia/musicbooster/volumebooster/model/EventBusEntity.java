/*
 * Serves as a message object made of a command string, taken from the constants declared here,
 * plus an optional payload. Each constructor sets the command and one payload group (song
 * position, product id, theme name with progress, or a Theme) and leaves the other fields at their
 * defaults, so a receiver should read only the getters that match the command. There are no
 * setters, so an instance's values are fixed once it is built.
 */
package com.sylalia.musicbooster.volumebooster.model;

public class EventBusEntity {
    public static final String ON_OPEN_PREMIUM_VIEW = "on_open_premium_view";
    public static final String ON_CLOSE_VIEW_PLAY_LIST = "on_close_view_play_list";
    public static final String ON_LISTENER_TOUCH_ON = "on_listener_touch_on";
    public static final String ON_LISTENER_TOUCH_OFF = "on_listener_touch_off";
    public static final String ON_CLICK_PLAY_BUTTON_SONG = "on_click_play_song";
    public static final String ON_DOWNLOAD_THEME_FAILED = "on_download_theme_failed";
    public static final String ON_DOWNLOAD_THEME_COMPLETED = "on_download_theme_completed";
    public static final String ON_DOWNLOAD_THEME_DOWNLOADING = "on_download_theme_downloading";
    public static final String ON_PROGRESS_DOWNLOAD_CHANGE = "on_progress_download_charge";
    public static final String ON_RELOAD_DATA_BOOST = "on_reload_data_boost";
    public static final String ON_RELOAD_DATA_PLAY_VIEW = "on_reload_data_play_view";
    public static final String ON_RELOAD_DATA_EQUALIZER_FRAGMENT = "on_reload_data_equalizer_fragment";
    /**
     * command is the one field every constructor sets; the string constants are the values meant
     * for it.
     */
    private String command;
    public static final String ON_SET_THEME_END_MAIN_ACTIVITY = "ON_SET_THEME_END_MAIN_ACTIVITY";
    public static final String ON_SET_THEME_END_EQUALIZER_FRAGMENT = "ON_SET_THEME_END_EQUALIZER_FRAGMENT";
    public static final String ON_SET_THEME_END_BOOST_FRAGMENT = "ON_SET_THEME_END_BOOST_FRAGMENT";
    public static final String ON_OPEN_VIEW_DETAIL_THEMES = "on_open_view_detail_themes";
    public static final String ON_PURCHASED = "on_purchased";
    /**
     * Each payload field is filled by exactly one constructor; under the others, object fields
     * read as null and ints as 0.
     */
    private Theme mTheme;
    private String mThemeDownloading;
    private int progressDownload;
    private String mProductId;
    private int positionSong;

    public static final String ON_PURCHASE_MONTHLY_CLICKED = "on_purchased_monthly_clicked";
    public static final String ON_PURCHASE_YEARLY_CLICKED = "on_purchased_yearly_clicked";
    public static final String ON_OPEN_VIEW_PLAY_LIST = "on_open_view_play_list";
    public static final String ON_CLOSE_VIEW_PLAY_MUSIC = "on_close_view_play_music";

    /**
     * Command-only form, so every payload getter returns null or 0.
     */
    public EventBusEntity(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public int getPositionSong() {
        return positionSong;
    }

    public String getProductId() {
        return mProductId;
    }

    public int getProgressDownload() {
        return progressDownload;
    }

    public String getThemeDownloading() {
        return mThemeDownloading;
    }

    public Theme getTheme() {
        return mTheme;
    }

    /**
     * A position of 0 here looks the same as the default that the other constructors leave.
     */
    public EventBusEntity(String command, int positionSong) {
        this.command = command;
        this.positionSong = positionSong;
    }

    /**
     * Passing a literal null as the second argument does not compile, because it matches both this
     * overload and the Theme one; a cast picks between them.
     */
    public EventBusEntity(String command, String productId) {
        this.command = command;
        mProductId = productId;
    }

    /**
     * Carries progress for a theme download; progressDownload is stored as given, with no check on
     * its range.
     */
    public EventBusEntity(String command, String themeDownloading, int progressDownload) {
        this.command = command;
        this.mThemeDownloading = themeDownloading;
        this.progressDownload = progressDownload;
    }

    public EventBusEntity(String command, Theme theme) {
        this.command = command;
        this.mTheme = theme;
    }


}
