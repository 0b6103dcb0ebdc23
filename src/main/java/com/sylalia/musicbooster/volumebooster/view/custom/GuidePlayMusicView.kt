/*
 * Adapts GuideView's builder to a second set of setter names. Each call on this Builder forwards
 * to a wrapped GuideView.Builder, and build() hands that builder to GuideView's protected
 * constructor. setTitle, setTitleTextSize and setTitleTypeFace all configure the guide's button.
 */
package com.sylalia.musicbooster.volumebooster.view.custom

import android.content.Context
import android.graphics.Typeface
import android.view.View

/**
 * The play-music tab's guide: the same overlay as GuideView, built with the title/dismiss-type
 * names the tab uses (the title is the button's text).
 */
class GuidePlayMusicView(context: Context, builder: GuideView.Builder) : GuideView(context, builder) {

    enum class DismissType {
        targetView
    }

    class Builder(private val context: Context) {
        /**
         * All settings live in this wrapped builder; apart from the context, this Builder keeps no
         * state of its own.
         */
        private val guide = GuideView.Builder(context)

        fun setTitle(title: String) = apply { guide.setButtonText(title) }

        fun setContentText(text: String) = apply { guide.setContentText(text) }

        fun setTargetView(view: View?) = apply { guide.setTargetView(view) }

        fun setContentTextSize(size: Int) = apply { guide.setContentTextSize(size) }

        fun setTitleTextSize(size: Int) = apply { guide.setButtonTextSize(size) }

        fun setTitleTypeFace(typeface: Typeface) = apply { guide.setButtonTypeface(typeface) }

        fun setContentTypeFace(typeface: Typeface) = apply { guide.setContentTypeface(typeface) }

        fun setGuideListener(listener: GuideView.GuideDismissListener) = apply { guide.setGuideListener(listener) }

        /**
         * The type is mapped to GuideTarget by its constant name, so both enums must keep matching
         * names; valueOf throws IllegalArgumentException for a name GuideTarget lacks.
         */
        fun setDismissType(type: DismissType) = apply { guide.setDismissTarget(GuideView.GuideTarget.valueOf(type.name)) }

        fun setIndicatorHeight(height: Float) = apply { guide.setIndicatorHeight(height) }

        fun setBackgroundColor(color: Int) = apply { guide.setOverlayColor(color) }

        fun build() = GuidePlayMusicView(context, guide)
    }
}
