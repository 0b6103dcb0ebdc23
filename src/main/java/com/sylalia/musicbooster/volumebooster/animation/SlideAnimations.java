package com.sylalia.musicbooster.volumebooster.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Translation slides; the translation stays after the animation ends, so the view remains offset
 * until reset.
 */
public class SlideAnimations {
    public static void slideDownWithInterpolator(View view, int distance, int duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        // Moves down by distance pixels: distance 200 ends at translationY 200.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, AnimationProperties.translationYProperty, new float[]{0.0f, (float) distance});
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSetBuilder.addAnimator(ofFloat);
        animatorSetBuilder.setDuration((long) duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    public static void slideOutToLeft(View view, int distance, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        // Distance is negated, so pass a positive value: 300 ends at translationX -300.
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.translationXProperty, new float[]{0.0f, (float) (-distance)}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    public static void slideOutToRight(View view, int distance, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.translationXProperty, new float[]{0.0f, (float) distance}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    public static void slideUpWithInterpolator(View view, int distance, int duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        // Reverse of the slide down: it starts displaced by distance and ends at the layout
        // position.
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, AnimationProperties.translationYProperty, new float[]{(float) distance, 0.0f});
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSetBuilder.addAnimator(ofFloat);
        animatorSetBuilder.setDuration((long) duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    public static void slideInFromRight(View view, int distance, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        // Starts distance pixels to the right and ends at translationX 0.
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.translationXProperty, new float[]{(float) distance, 0.0f}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }
}
