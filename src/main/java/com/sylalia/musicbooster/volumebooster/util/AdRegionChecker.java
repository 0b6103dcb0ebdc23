package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;

/**
 * Tells AdManager whether Facebook ads may be requested. No region is named where they may not,
 * so they may everywhere.
 */
public class AdRegionChecker {

    public static boolean isFacebookRegion(Context context) {
        return true;
    }
}
