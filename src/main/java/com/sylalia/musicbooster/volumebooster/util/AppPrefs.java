/*
 * Static getters and setters over one SharedPreferences file named after the app package. Each
 * method reads or writes a single key and supplies a fixed default when the key is absent. The
 * class holds no state of its own: every call reopens the file by name, and Android hands back the
 * same in-process SharedPreferences instance each time. Writes go through apply(), which updates
 * that in-memory instance at once and saves to disk in the background, so a getter called right
 * after a setter already sees the new value. Some methods pass mode 0 instead of
 * Context.MODE_PRIVATE, which has the same value, so they use the same file.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class AppPrefs {
    /**
     * Defaults to "0000", the id that ThemeManager in this document gives the built-in theme and
     * resets to, so a fresh install reads as using the default theme.
     */
    public static String getActiveThemeName(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getString("active_theme_name", "0000");
    }

    /**
     * Returns 0 before any write. This is a separate key from num_open_app, so setUseCount and
     * incrementNumOpenApp never change each other's counter.
     */
    public static int getUseCount(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getInt("count_use_app", 0);
    }

    /**
     * The default is taken from Locale.getDefault() on every call, so until setLanguage stores a
     * value the result follows the device locale, for example "en" on an English device.
     */
    public static String getLanguage(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getString("my_lang", Locale.getDefault().getLanguage());
    }

    /**
     * getBoolean yields a primitive that is boxed here, so the result is never null; it stays
     * false until setDoneWarning(true).
     */
    public static Boolean isDoneWarning(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("done_warning", false);
    }

    public static boolean isEqualizerEnabled(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("enable_equalizer", false);
    }

    /**
     * Starts at 0 on a fresh install and rises by one for each incrementNumOpenApp call.
     */
    public static int getNumOpenApp(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getInt("num_open_app", 0);
    }

    /**
     * Returns whatever setCurrentSongPosition last stored, or 0 if nothing was stored; no range
     * check happens here.
     */
    public static int getCurrentSongPosition(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getInt("position_current_song", 0);
    }

    public static Boolean isRated(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("rated", false);
    }

    /**
     * Unlike most flags here, this one defaults to true, so an unset key reads as enabled.
     */
    public static Boolean isTypeEffect(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("type_effect", true);
    }

    /**
     * getInt throws ClassCastException if "type_loop" holds a value of another type. The catch
     * turns that, or any other exception, into 0, the same result as a missing key.
     */
    public static int getLoopType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        );
        try {
            return sharedPreferences.getInt("type_loop", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns true on the first run because the key is absent, and stays true until
     * setFirstLaunch(false) is written.
     */
    public static Boolean isFirstLaunch(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("the_first", true);
    }

    /**
     * Mode 0 equals Context.MODE_PRIVATE, so this reads the same file as the MODE_PRIVATE methods.
     */
    public static Boolean isPremiumUser(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", 0
        ).getBoolean("premium_user", false);
    }

    public static Boolean isStatusRandom(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("status_random", false);
    }

    /**
     * apply() publishes the new name in memory immediately, so getActiveThemeName returns it even
     * before the disk write finishes.
     */
    public static void setActiveThemeName(Context context, String themeName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit();
        editor.putString("active_theme_name", themeName);
        editor.apply();
    }

    /**
     * Overwrites the counter with the given value rather than adding to it.
     */
    public static void setUseCount(Context context, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit();
        editor.putInt("count_use_app", count);
        editor.apply();
    }

    public static void setLanguage(Context context, String language) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putString("my_lang", language).apply();
    }

    public static void setDoneWarning(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("done_warning", value).apply();
    }

    public static void setEnableEqualizer(Context context, boolean enabled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit();
        editor.putBoolean("enable_equalizer", enabled);
        editor.apply();
    }

    public static void setFirstLaunch(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("the_first", value).apply();
    }

    /**
     * This is a read-then-write: getNumOpenApp sees values already held in memory from earlier
     * apply() calls, so two calls in a row on a fresh install store 1 and then 2.
     */
    public static void incrementNumOpenApp(Context context) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putInt("num_open_app", getNumOpenApp(context) + 1).apply();
    }

    /**
     * The position is stored as given, without validation; getCurrentSongPosition returns it
     * unchanged.
     */
    public static void setCurrentSongPosition(Context context, int position) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putInt("position_current_song", position).apply();
    }

    /**
     * Writes with mode 0 to the same file that isPremiumUser reads.
     */
    public static void setPremiumUser(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", 0
        ).edit().putBoolean("premium_user", value).apply();
    }

    public static void setRated(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("rated", value).apply();
    }

    public static void setStatusRandom(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("status_random", value).apply();
    }

    public static void setTypeEffect(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("type_effect", value).apply();
    }

    /**
     * getLoopType reads this int back, with 0 standing in for a missing or mistyped value.
     */
    public static void setLoopType(Context context, int loopType) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putInt("type_loop", loopType).apply();
    }

    /**
     * Cross-promotion ad data: true once FireStoreCoroutineWorker has stored ads of that type
     * (with their images cached in filesDir), false while only the built-in default ad is there.
     */
    public static void setInterstitialAdFlag(Context context, boolean value) {
        // The key "interstitial_ad_data" must match the one in hasInterstitialAdData; changing
        // only one side breaks the pairing.
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("interstitial_ad_data", value).apply();
    }

    /**
     * Stays false until setInterstitialAdFlag(true) has been written.
     */
    public static boolean hasInterstitialAdData(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("interstitial_ad_data", false);
    }

    /**
     * Same pattern as the interstitial flag, but for the separate key "native_ad_data".
     */
    public static void setNativeAdFlag(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("native_ad_data", value).apply();
    }

    /**
     * Returns false until setNativeAdFlag(true).
     */
    public static boolean hasNativeAdData(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("native_ad_data", false);
    }

    /**
     * This is a third, independent flag; setting it leaves the native and interstitial flags
     * untouched.
     */
    public static void setNativeBannerAdFlag(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("native_banner_ad_data", value).apply();
    }

    /**
     * Returns false until setNativeBannerAdFlag(true).
     */
    public static boolean hasNativeBannerAdData(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("native_banner_ad_data", false);
    }

    /**
     * Version of the cross-promotion ads stored here; 0 before the first sync.
     */
    public static int getLocalVersion(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getInt("local_version", 0);
    }

    /**
     * Overwrites the stored local version with the given number.
     */
    public static void setLocalVersion(Context context, int version) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putInt("local_version", version).apply();
    }

    /**
     * Also defaults to 0, so on a fresh install the local and server versions read equal until one
     * of them is written.
     */
    public static int getServerVersion(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getInt("server_version", 0);
    }

    /**
     * Stores the number as given, independent of local_version.
     */
    public static void setServerVersion(Context context, int version) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putInt("server_version", version).apply();
    }

    /**
     * Set on the first start once the onboarding observers are attached (SplashActivity).
     */
    public static boolean isOnboardingCompleted(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).getBoolean("onboarding_completed", false);
    }

    /**
     * apply() makes the new value visible to isOnboardingCompleted at once.
     */
    public static void setOnboardingCompleted(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", Context.MODE_PRIVATE
        ).edit().putBoolean("onboarding_completed", value).apply();
    }

    /**
     * Subscription state per plan, written by BillingViewModel from the store's purchases.
     */
    public static boolean isMonthlySubscribed(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", 0
        ).getBoolean("monthly_subscribed", false);
    }

    /**
     * Uses mode 0, which is the same file as MODE_PRIVATE.
     */
    public static void setMonthlySubscribed(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", 0
        ).edit().putBoolean("monthly_subscribed", value).apply();
    }

    /**
     * The yearly key is independent of the monthly key; nothing here clears one when the other is
     * set, so both can read true.
     */
    public static boolean isYearlySubscribed(Context context) {
        return context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", 0
        ).getBoolean("yearly_subscribed", false);
    }

    /**
     * Writes only yearly_subscribed, leaving monthly_subscribed as it was.
     */
    public static void setYearlySubscribed(Context context, boolean value) {
        context.getSharedPreferences(
                "com.sylalia.musicbooster.volumebooster", 0
        ).edit().putBoolean("yearly_subscribed", value).apply();
    }

    /**
     * SplashActivity calls this up to Android M; nothing reads the setting, so nothing is
     * stored.
     */
    public static void setNotificationEnabled(Context context, boolean value) {
    }
}
