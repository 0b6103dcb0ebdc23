package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether Facebook ads may be requested in the user's country. Facebook is blocked in a few
 * countries; there AdManager falls back to AdMob.
 */
public class AdRegionChecker {

    private static final List<String> BLOCKED_COUNTRIES = Arrays.asList("CN", "IR", "KP");

    /**
     * The country comes from the SIM, else from the device locale.
     */
    public static boolean isFacebookRegion(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? "" : telephony.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return !BLOCKED_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
