/*
 * Shows a borderless, centred dialog with a close button and an add button, and reports an add tap
 * to an optional AddListener. The constructor builds the window and binds both buttons, so
 * setListener can be called at any time before the tap. Either button dismisses the dialog, and a
 * tap outside cancels it without calling the listener.
 */
package com.sylalia.musicbooster.volumebooster.view.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.sylalia.musicbooster.volumebooster.R

class AddWidgetManuallyDialog(context: Context) : Dialog(context), View.OnClickListener {

    private var closeButton: ImageView? = null
    private var addButton: TextView? = null

    private var listener: AddListener? = null

    init {

        setCanceledOnTouchOutside(true)
        // The title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_add_widget_manually)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window!!.getAttributes()
        layoutParams.gravity = Gravity.CENTER
        layoutParams.flags
        initViews()
    }

    private fun initViews() {

        closeButton = findViewById(R.id.dialog_add_widget_manually_layout_close_button)
        addButton = findViewById(R.id.dialog_add_widget_manually_layout_add_button)

        closeButton?.setOnClickListener(this)
        addButton?.setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        if (v == closeButton) {

            this.dismiss()

        } else if (v == addButton) {

            // With no listener set, the add button only dismisses the dialog.
            if (listener != null) {

                listener!!.onAdd()
            }
            this.dismiss()

        }

    }

    fun setListener(listener: AddListener?) {
        this.listener = listener
    }

    interface AddListener {
        fun onAdd()
    }

}
