/*
 * Keeps one static Toast so that each new message cancels the one currently shown instead of
 * queueing behind it.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Shared by both methods, so a short toast also cancels a long one and the reverse.
     */
    private static Toast currentToast;

    public static void showLongToast(Context context, String message) {
        Toast toast = currentToast;
        if (toast != null) {
            toast.cancel();
        } else {
            currentToast = new Toast(context);
        }
        currentToast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        currentToast.show();
    }

    public static void showShortToast(Context context, String message) {
        Toast toast = currentToast;
        if (toast != null) {
            toast.cancel();
        } else {
            currentToast = new Toast(context);
        }
        currentToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        currentToast.show();
    }
}
