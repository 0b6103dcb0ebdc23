/*
 * Sets a bold sans-serif typeface once at construction, so each instance starts bold, whether
 * built in code or inflated from layout XML.
 */
package com.sylalia.musicbooster.volumebooster.view.font.textview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn in bold Roboto, the platform's sans-serif face.
 */
class TextViewBoldRoboto @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        typeface = Typeface.create("sans-serif", Typeface.BOLD)
    }
}
