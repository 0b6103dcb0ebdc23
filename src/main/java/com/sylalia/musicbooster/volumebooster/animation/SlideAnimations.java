/*
 * Moves views along X or Y with translation animators, each played through one AnimatorSetBuilder.
 * Translation is an offset from the view's laid-out position, so a value of 0 means the view is in
 * its place. The directional slides only move the view and forward events to the caller's
 * listener. slideIn, slideOut, expand and collapse all go through animateView, which also fades
 * the view and sets its visibility.
 */
package com.sylalia.musicbooster.volumebooster.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SlideAnimations {
    /**
     * Moves the view from its place down by distance pixels, easing in and out.
     */
    public static void slideDownWithInterpolator(View view, int distance, int duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, AnimationProperties.translationYProperty, new float[]{0.0f, distance});
        // The interpolator is set on the child animator, and the builder never sets one on the
        // set, so this easing is the one used.
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSetBuilder.addAnimator(slide);
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    /**
     * Moves the view from its place to distance pixels left, using the negated distance.
     */
    public static void slideOutToLeft(View view, int distance, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.translationXProperty, new float[]{0.0f, -distance}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    /**
     * Moves the view from its place to distance pixels right.
     */
    public static void slideOutToRight(View view, int distance, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.translationXProperty, new float[]{0.0f, distance}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    /**
     * Brings the view up from distance pixels below to its place, with the same easing as
     * slideDownWithInterpolator.
     */
    public static void slideUpWithInterpolator(View view, int distance, int duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, AnimationProperties.translationYProperty, new float[]{distance, 0.0f});
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSetBuilder.addAnimator(slide);
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    /**
     * Brings the view from distance pixels to the right back to its place.
     */
    public static void slideInFromRight(View view, int distance, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.translationXProperty, new float[]{distance, 0.0f}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    /**
     * Shows the view and slides it up from distance pixels below to its place.
     */
    public static void slideIn(final View view, int distance, long duration) {
        animateView(view, distance, View.VISIBLE, duration, null);
    }

    /**
     * Slides the view down by distance pixels, then hides it (GONE).
     */
    public static void slideOut(final View view, int distance, long duration) {
        animateView(view, distance, View.GONE, duration, null);
    }

    /** Opens a bottom sheet: the same slide as slideIn. */
    public static void expand(View view, int height, long duration) {
        slideIn(view, height, duration);
    }

    /** Closes a bottom sheet: the same slide as slideOut. */
    public static void collapse(View view, int height, long duration) {
        slideOut(view, height, duration);
    }

    /**
     * Moves the view vertically while fading it: to VISIBLE it rises from distance to 0 and fades
     * in; to any other visibility it sinks from 0 to distance, fades out and takes that
     * visibility at the end. The listener, if any, is told too.
     */
    public static void animateView(final View view, int distance, final int visibility, long duration, Animator.AnimatorListener animatorListener) {
        // Only VISIBLE counts as showing. For example, animateView(v, 200, View.GONE, 300, null)
        // moves translationY from 0 to 200 and alpha from 1 to 0 over 300 ms, then sets GONE;
        // passing INVISIBLE would leave the view INVISIBLE.
        final boolean show = visibility == View.VISIBLE;
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.translationYProperty, show ? new float[]{distance, 0.0f} : new float[]{0.0f, distance}));
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.alphaProperty, show ? new float[]{0.0f, 1.0f} : new float[]{1.0f, 0.0f}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Showing sets VISIBLE at the start so the rise and fade-in can be seen.
                if (show) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding applies the target visibility only at the end, after the fade-out has
                // played.
                if (!show) {
                    view.setVisibility(visibility);
                }
            }
        });
        // This adapter is added before the caller's listener, so the view's visibility is already
        // updated when the caller's listener is notified.
        if (animatorListener != null) {
            animatorSetBuilder.addListener(animatorListener);
        }
        animatorSetBuilder.start();
    }
}
