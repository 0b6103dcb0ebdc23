package com.sylalia.musicbooster.volumebooster.view.custom;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;

/**
 * SeekBar progress drawable: shows the wrapped drawable clipped to the current level, starting at
 * the given gravity side, like ClipDrawable (orientation 1 = HORIZONTAL). The context is taken for
 * the callers' signature; the clipping needs no resources.
 */
public class InsetClipDrawable extends ClipDrawable {

    public InsetClipDrawable(Drawable drawable, int gravity, int orientation, Context context) {
        super(drawable, gravity, orientation);
    }
}
