package com.sylalia.musicbooster.volumebooster.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The video surface of a cross-promotion interstitial (vv_play_video). InterstitialCrossView only
 * shows it for "video" ads and hides it for "image" ones; it sets no video source.
 */
public class TextureVideoView extends TextureView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
