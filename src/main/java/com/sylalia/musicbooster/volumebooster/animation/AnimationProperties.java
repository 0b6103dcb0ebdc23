/*
 * Property names passed to ObjectAnimator.ofFloat, which resolves each one to the view's matching
 * setter, such as alpha to setAlpha.
 */
package com.sylalia.musicbooster.volumebooster.animation;

public class AnimationProperties {
    public static String alphaProperty = "alpha";
    public static String scaleYProperty = "scaleY";
    public static String translationXProperty = "translationX";
    public static String translationYProperty = "translationY";
}
