/*
 * Slides this panel in from the right edge and back out to the right, with a close image inside
 * that starts the slide-out. initView inflates the layout into this view, wires the close click
 * and sizes the inner container once. show acts only when the view is GONE, and hide acts only
 * when it is VISIBLE. The view is made VISIBLE as the slide-in starts and GONE only after the
 * slide-out ends, so it stays drawn during both animations.
 */
package com.sylalia.musicbooster.volumebooster.view.custom

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.animation.SlideAnimations
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils

class AddWidgetManuallyView : RelativeLayout, View.OnClickListener {

    private var container: LinearLayout? = null
    private var closeButton: ImageView? = null
    /**
     * Holds the Context passed to the constructor, which initView and the slide calls use.
     */
    private val context: Context

    constructor(context: Context) : super(context) {
        this.context = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initView()
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout's children to this RelativeLayout,
        // so rootView is this view and findViewById searches its own tree.
        val rootView = inflater.inflate(R.layout.layout_add_widget_manually, this)
        container = rootView.findViewById(R.id.dialog_layout)
        closeButton = rootView.findViewById(R.id.radio_remove_ads)

        closeButton?.setOnClickListener(this)

        // Container takes an eighth of the screen height
        val params = LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            (ScreenUtils.getScreenHeight(context) * 0.125f).toInt()
        )
        // For example, a 1920 px screen height gives (1920 * 0.125).toInt() = 240 px for the
        // container.
        container?.layoutParams = params
    }

    fun show() {
        if (visibility == View.GONE) {

            // The slide travels the full screen width in 300 ms, starting from the right edge.
            SlideAnimations.slideInFromRight(
                this,
                ScreenUtils.getScreenWidth(context),
                300,
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {

                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                        visibility = View.VISIBLE
                    }

                }
            )
        }
    }

    fun hide() {
        if (visibility == View.VISIBLE) {

            SlideAnimations.slideOutToRight(
                this,
                ScreenUtils.getScreenWidth(context),
                300,
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // GONE is set only when the slide ends, which also removes the view from
                        // layout; a second hide() during the slide still sees VISIBLE and starts
                        // another slide.
                        visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                    }

                }
            )
        }
    }

    override fun onClick(view: View?) {
        // The close image is the only view registered with this listener.
        if (view == closeButton) {
            hide()
        }
    }
}
