/*
 * Loads the native library "baseurl" when the class is first used and exposes its string getters
 * as static native methods. CryptoManager takes getKey and getVector as the AES key and IV, and
 * ThemeApi decrypts the getBaseUrl value to build its base URL.
 */
package com.sylalia.musicbooster.volumebooster.controller;

public class StaticLibrary {
    static {
        System.loadLibrary("baseurl");
    }

    public native static String getBaseUrl();
    public static native String getFacebookNativeBannerId();
    public static native String getVector();
    public static native String getKey();

    public static native  String getAdmobInterestitialId();
    public static native  String getAdmobRewardedId();
    public static native  String getAdmobAppOpenId();
    public static native  String getAdmobNativeBannerId();
    public static native  String getFacebookFullAdsId();
    public static native  String getIronsourceAppKey();

}
