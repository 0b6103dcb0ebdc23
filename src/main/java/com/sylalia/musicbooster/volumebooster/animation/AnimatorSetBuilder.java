/*
 * Collects ObjectAnimators and plays them together in one AnimatorSet. setDuration applies to the
 * whole set, and listeners attach to the set, so they fire once for the group rather than once per
 * animator. Add every animator before calling start, because playTogether only reads the list at
 * that point.
 */
package com.sylalia.musicbooster.volumebooster.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;

/**
 * Holds the set and the pending animator list until start hands the list to playTogether.
 */
public class AnimatorSetBuilder {
    private AnimatorSet animatorSet = new AnimatorSet();
    private ArrayList<Animator> animators = new ArrayList<>();

    public void addAnimator(ObjectAnimator objectAnimator) {
        this.animators.add(objectAnimator);
    }

    public void addListener(Animator.AnimatorListener animatorListener) {
        this.animatorSet.addListener(animatorListener);
    }

    public void setDuration(long duration) {
        this.animatorSet.setDuration(duration);
    }

    public void start() {
        this.animatorSet.playTogether(this.animators);
        this.animatorSet.start();
    }
}
