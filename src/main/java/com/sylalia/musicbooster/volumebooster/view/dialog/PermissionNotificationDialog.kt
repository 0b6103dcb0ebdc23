/*
 * Shows a borderless, centred dialog whose background is a fixed drawable decoded at reduced size,
 * with a close button and a confirm button. Each button first calls its matching
 * PermissionListener method, if a listener is set, and then dismisses. A tap outside cancels the
 * dialog and calls neither method, so a caller that must react to every exit cannot rely on
 * onClose alone.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.util.ImageUtils

class PermissionNotificationDialog(context: Context) : Dialog(context), View.OnClickListener {

    private var rootLayout: RelativeLayout? = null
    private var closeButton: ImageView? = null
    private var confirmButton: TextView? = null

    private var listener: PermissionListener? = null

    init {

        setCanceledOnTouchOutside(true)
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission_notification)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window!!.getAttributes()
        layoutParams.gravity = Gravity.CENTER
        layoutParams.flags
        initViews()
    }

    private fun initViews() {

        rootLayout = findViewById(R.id.dialog_permission_notification_layout_root_layout)
        closeButton = findViewById(R.id.dialog_permission_notification_layout_close_button)
        confirmButton = findViewById(R.id.dialog_permission_notification_layout_confirm_button)

        closeButton?.setOnClickListener(this)
        confirmButton?.setOnClickListener(this)

        // The image is requested at 60% of the dialog's dimension resources, which getDimension
        // gives in pixels and toInt truncates: a width of 300.5 px gives 180. The image is decoded
        // once, when the dialog is built, not each time it is shown.
        rootLayout?.background = BitmapDrawable(context.resources,
            ImageUtils.decodeSampledResource(
                context.resources,
                R.drawable.ic_permission_notification_1,
                (context.resources.getDimension(R.dimen.dialog_permission_notification_width) * 0.6).toInt(),
                (context.resources.getDimension(R.dimen.dialog_permission_notification_height) * 0.6).toInt()
            )
        )

    }

    override fun onClick(v: View?) {

        // Close also reports onClose, so a caller can tell an explicit close from a confirm; the
        // two buttons differ only in which callback they fire.
        if (v == closeButton) {

            if (listener != null) {
                listener!!.onClose()
            }
            this.dismiss()

        } else if (v == confirmButton) {

            if (listener != null) {

                listener!!.onConfirm()
            }
            this.dismiss()

        }

    }

    fun setListener(listener: PermissionListener?) {
        this.listener = listener
    }

    interface PermissionListener {
        fun onConfirm()
        fun onClose()
    }

}
