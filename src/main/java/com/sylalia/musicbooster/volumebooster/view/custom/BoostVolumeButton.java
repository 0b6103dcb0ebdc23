/*
 * Combines an inner and an outer circle bar into one dial whose angle runs from 45 to 315 degrees,
 * covering 0 to 100 percent. When the inner bar reports a change, the outer bar follows its degree
 * and the percent goes to the Callback; when the drag ends, the last percent is reported as
 * released. setValueProgress applies the reverse mapping to set both bars from a percent.
 * setCallback must be called before the inner bar fires, because the listener calls the callback
 * without checking it.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sylalia.musicbooster.volumebooster.R;

public class BoostVolumeButton extends RelativeLayout {
    private InnerCircleBar innerCircleBar;
    private OutterCircleBar outerCircleBar;
    private ImageView topImage;
    private ImageView badgeImage;
    private Context context;
    Callback callback;
    /**
     * Last percent computed in onChange; onStopChange reports this value rather than computing it
     * again.
     */
    int progress = 0;

    public interface Callback {
        void onVolumeChanged(int percent);

        void onVolumeReleased(int percent);
    }

    public BoostVolumeButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_attached_boost, this);
        outerCircleBar = view.findViewById(R.id.outter);
        innerCircleBar = view.findViewById(R.id.inner);
        topImage = view.findViewById(R.id.top_image);
        badgeImage = view.findViewById(R.id.badge_image);

        innerCircleBar.setOnChangeListener(new InnerCircleBar.OnChangeListener() {
            @Override
            public void onChange() {
                outerCircleBar.setDegree(innerCircleBar.getDegree());
                // 180 degrees gives (180 − 45) / 270 × 100 = 50; the cast truncates toward zero.
                progress = (int) ((innerCircleBar.getDegree() - 45.0f) / 270.0f * 100.0f);
                callback.onVolumeChanged(progress);
            }

            @Override
            public void onStopChange() {
                callback.onVolumeReleased(progress);
            }
        });
    }

    public void setBitmaps(Bitmap circleBmp, Bitmap bgBmp, Bitmap topBmp, Bitmap badgeBmp) {
        // The bar images and top image change only when all three bitmaps are given; otherwise the
        // current ones stay.
        if (circleBmp != null && bgBmp != null && topBmp != null) {
            innerCircleBar.setBmp(circleBmp);
            outerCircleBar.setBmp(bgBmp);

            // Casts the context to Activity, so the view must live in an Activity; Glide loads
            // only while that activity is neither destroyed nor finishing.
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                Glide.with(context).load(topBmp).into(topImage);
            }
        }

        if (badgeBmp != null) {
            badgeImage.setVisibility(VISIBLE);
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                Glide.with(context).load(badgeBmp).into(badgeImage);
            }
        } else {
            // INVISIBLE keeps the badge's layout space, so the rest of the view does not shift.
            badgeImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * Only the inner bar is moved; the outer bar and the images stay in place.
     */
    public void setTranslation(float x, float y) {
        innerCircleBar.setTranslationX(x);
        innerCircleBar.setTranslationY(y);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public BoostVolumeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initViews();
    }

    public void setScale(float scaleSize) {
        innerCircleBar.setScaleX(scaleSize);
        innerCircleBar.setScaleY(scaleSize);
    }

    public void setValueProgress(int percent) {
        // Inverse of the mapping in onChange: 50 percent gives 45 + 0.5 × 270 = 180 degrees.
        float progressValue = 45 + (percent / 100f) * 270;
        innerCircleBar.setDegree(progressValue);
        outerCircleBar.setDegree(progressValue);
    }
}
