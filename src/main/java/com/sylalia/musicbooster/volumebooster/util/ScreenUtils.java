package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size in pixels and small helpers that size views from code.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Gives the view the width and height (px or a LayoutParams constant). */
    public static void setViewSize(Context context, View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** Gives the view the size and the left, top, right and bottom margins, all in px. */
    public static void setSizeAndMargins(Context context, View view, int width, int height,
                                         int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
