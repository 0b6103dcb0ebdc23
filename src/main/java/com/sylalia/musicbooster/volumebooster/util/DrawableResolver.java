/*
 * Maps a drawable name to its resource id in this package, or to 0 if no such drawable exists.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;

public class DrawableResolver {
    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }
}
