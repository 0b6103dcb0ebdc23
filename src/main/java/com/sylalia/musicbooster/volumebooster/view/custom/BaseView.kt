/*
 * Base for RelativeLayout custom views that adds empty hooks subclasses may override and helpers
 * that fade a given ViewGroup in or out over 400 ms. The nested listeners apply the visibility
 * changes: the fade-in makes the group VISIBLE as it starts, and the fade-out makes it GONE once
 * it ends.
 */
package com.sylalia.musicbooster.volumebooster.view.custom

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.sylalia.musicbooster.volumebooster.animation.AnimationUtils

abstract class BaseView : RelativeLayout, View.OnClickListener {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)


    /**
     * Empty by default, and neither constructor calls it, so a subclass that needs it must call it
     * itself.
     */
    open fun onInit(context: Context?, attrs: AttributeSet?) {

    }


    open fun onAttachActivity(activity: Activity?) {

    }

    fun showWithFade(viewGroup: ViewGroup) {
        // The fade starts only from GONE; a group that is INVISIBLE or already VISIBLE is left
        // unchanged.
        if (viewGroup.visibility == View.GONE) {
            AnimationUtils.fadeInWithListener(
                viewGroup,
                400,
                ShowBeforeAnimationListener(viewGroup))
        }
    }

    /**
     * Unlike showWithFade there is no visibility check, so an already GONE group is faded again
     * and set GONE at the end.
     */
    fun hideWithFade(viewGroup: ViewGroup) {
        AnimationUtils.fadeOutWithListener(
            viewGroup,
            400,
            HideAfterAnimationListener(viewGroup))

    }

    override fun onClick(view: View) {
    }

    class ShowBeforeAnimationListener(viewGroup: ViewGroup) : Animator.AnimatorListener {
        private val viewGroup: ViewGroup


        init {
            this.viewGroup = viewGroup
        }

        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {
            viewGroup.visibility = View.VISIBLE
        }

    }


    class HideAfterAnimationListener(viewGroup: ViewGroup) : Animator.AnimatorListener {
        private val viewGroup: ViewGroup

        init {
            this.viewGroup = viewGroup
        }

        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            viewGroup.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}

    }


}
