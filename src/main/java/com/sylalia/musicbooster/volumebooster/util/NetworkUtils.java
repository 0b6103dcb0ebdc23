package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used before ad requests and theme downloads.
 */
public class NetworkUtils {

    /**
     * True when the active network is connected. Needs ACCESS_NETWORK_STATE.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
