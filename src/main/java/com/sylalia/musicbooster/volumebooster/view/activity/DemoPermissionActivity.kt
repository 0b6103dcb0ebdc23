/*
 * Shows a screen that repeats a cycle of two Lottie animations and closes when the continue button
 * is pressed. Each cycle hides the content layout, rewinds the first animation, plays the second,
 * waits 1200 ms, slides the content in, and plays the first animation once the slide ends. The
 * first animation's end posts RestartRunnable 100 ms later, which starts the next cycle. onResume
 * starts a cycle after 500 ms, onPause hides the content and pauses both animations, and leaving
 * through finish or back, like launching through startActivity, uses the same slide transition.
 */
package com.sylalia.musicbooster.volumebooster.view.activity

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.animation.SlideAnimations
import com.sylalia.musicbooster.volumebooster.view.font.textview.TextViewBoldRoboto

class DemoPermissionActivity : AppCompatActivity() {
    private var contentLayout: LinearLayout? = null
    private var primaryAnimation: LottieAnimationView? = null
    private var secondaryAnimation: LottieAnimationView? = null
    private var continueButton: TextViewBoldRoboto? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_demo_permission)

        contentLayout = findViewById(R.id.containerLayoutContent)
        primaryAnimation = findViewById(R.id.anim_menu_permission_1)
        secondaryAnimation = findViewById(R.id.anim_menu_permission_2)

        continueButton = findViewById(R.id.btnTutorialContinue)

        // The end of the first animation closes the loop by restarting the cycle.
        primaryAnimation!!.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // Handler() uses the current thread's looper, which is the main thread inside this
                // callback.
                Handler().postDelayed(
                    RestartRunnable(this@DemoPermissionActivity),
                    100
                )
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }

        })

        continueButton?.setOnClickListener { v -> onContinueClicked(v) }
    }

    override fun onPause() {
        super.onPause()
        // The content stays hidden until fadeInContent slides it back in during the next cycle.
        contentLayout!!.visibility = View.GONE
        primaryAnimation!!.pauseAnimation()
        secondaryAnimation!!.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Starts a new cycle 500 ms after each resume, including the first resume after onCreate.
        Handler().postDelayed({ restartAnimationDelayed() }, 500)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Because startActivity is overridden, every launch from this activity uses the same
     * transition as leaving it.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    private fun onContinueClicked(view: View?) {
        finish()
    }

    /**
     * Called by RestartRunnable as well as on resume. Setting progress to 0 rewinds the first
     * animation without playing it; it plays again only when the content slide ends.
     */
    fun restartAnimation() {
        contentLayout!!.visibility = View.GONE
        primaryAnimation!!.progress = 0f
        secondaryAnimation!!.playAnimation()

        // Example: after a resume the content appears about 1700 ms later, 500 ms of resume delay
        // plus these 1200 ms.
        Handler().postDelayed({ fadeInContent() }, 1200)
    }

    private fun restartAnimationDelayed() {
        restartAnimation()
    }

    private fun fadeInContent() {
        SlideAnimations.animateView(
            contentLayout,
            200,
            View.VISIBLE,
            500,
            object : Animator.AnimatorListener {
                // Visibility is set at slide start, so the layout shows for the whole slide.
                override fun onAnimationStart(animator: Animator) {
                    contentLayout?.visibility = View.VISIBLE
                }

                // The first animation plays only after the slide, and its end schedules the next
                // cycle.
                override fun onAnimationEnd(animator: Animator) {
                    primaryAnimation?.playAnimation()
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

            }
        )
    }


}
