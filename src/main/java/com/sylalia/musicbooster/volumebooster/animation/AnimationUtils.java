/*
 * Alpha fades for a single view, each built on an AnimatorSetBuilder that plays one ObjectAnimator
 * over the given duration and starts at once. The plain variants manage visibility themselves:
 * fade-outs hide the view when the animation ends, and fade-in shows it when the animation starts.
 * The WithListener variants leave visibility alone and hand every animation event to the caller's
 * listener instead.
 */
package com.sylalia.musicbooster.volumebooster.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationUtils {
    /**
     * Fades alpha from 1 to 0, then sets GONE. The start value is given explicitly, so a
     * half-transparent view first jumps to alpha 1.
     */
    public static void fadeOutGone(final View view, long duration) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.alphaProperty, new float[]{1.0f, 0.0f}));
        animatorSetBuilder.setDuration(duration);
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE, so the view also gives up its layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        };
        animatorSetBuilder.addListener(listener);
        animatorSetBuilder.start();
    }

    /**
     * Same fade as fadeOutGone, but the view stays VISIBLE at alpha 0 unless the caller's listener
     * changes it.
     */
    public static void fadeOutWithListener(View view, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.alphaProperty, new float[]{1.0f, 0.0f}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }

    /**
     * Fades alpha from 1 to 0, then sets INVISIBLE instead of GONE.
     */
    public static void fadeOutInvisible(final View view, long duration) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.alphaProperty, new float[]{1.0f, 0.0f}));
        animatorSetBuilder.setDuration(duration);
        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE, so the view keeps its layout space.
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        };
        animatorSetBuilder.addListener(listener);
        animatorSetBuilder.start();
    }

    /**
     * Starts from alpha 0 whatever the view's current alpha, so a view that is already showing
     * blinks out and fades back in.
     */
    public static void fadeIn(final View view, long duration) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.alphaProperty, new float[]{0.0f, 1.0f}));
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

            // Setting VISIBLE at the start lets the alpha ramp from 0 be seen.
            @Override
            public void onAnimationStart(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
        };
        animatorSetBuilder.addListener(listener);
        animatorSetBuilder.start();
    }

    /**
     * Fades alpha from 0 to 1 without touching visibility, so a GONE or INVISIBLE view stays
     * hidden unless the listener shows it.
     */
    public static void fadeInWithListener(View view, long duration, Animator.AnimatorListener animatorListener) {
        AnimatorSetBuilder animatorSetBuilder = new AnimatorSetBuilder();
        animatorSetBuilder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.alphaProperty, new float[]{0.0f, 1.0f}));
        animatorSetBuilder.setDuration(duration);
        animatorSetBuilder.addListener(animatorListener);
        animatorSetBuilder.start();
    }
}
