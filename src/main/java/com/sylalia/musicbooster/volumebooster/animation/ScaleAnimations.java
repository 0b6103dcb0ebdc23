/*
 * Unfolds a view downward from its top edge by scaling Y from 0 to 1 while fading alpha from 0 to
 * 1, and makes the view VISIBLE as the animation starts.
 */
package com.sylalia.musicbooster.volumebooster.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimations {
    public static void scaleFadeIn(final View view, int duration) {
        // A pivot at Y 0 anchors the top edge, so the view grows downward instead of out from its
        // middle.
        view.setPivotY(0.0f);
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.scaleYProperty, new float[]{0.0f, 1.0f}));
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.alphaProperty, new float[]{0.0f, 1.0f}));
        // The int duration widens to long; both animators share it, so the scale and the fade
        // finish together.
        animatorSetBuilder.setDuration(duration);
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            // Setting VISIBLE at the start shows the view growing from scale 0 and alpha 0.
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
        };
        animatorSetBuilder.addListener(listener);
        animatorSetBuilder.start();
    }
}
