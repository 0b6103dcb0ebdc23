/*
 * Builds a full-window overlay in code that points out one view. The Builder gathers settings, the
 * constructor creates a vertical panel of message text above a button, and onLayout moves that
 * panel above or below the target on each layout pass. Target bounds are recomputed from window
 * locations on every layout and touch, so a moved target is followed. Both the button and a tap
 * inside the target go through dismissByUser, which tells the listener before removing the
 * overlay.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalia.musicbooster.volumebooster.R;

/**
 * The app's own guide overlay: a dimmed backdrop over the window with a text and a button next to
 * the target view. show() lays it over the activity and dismiss() takes it away. A tap on the
 * button, or on the target when the dismiss target is the target view, tells the listener and
 * dismisses the guide.
 */
public class GuideView extends FrameLayout {

    public enum GuideTarget {
        targetView
    }

    public interface GuideDismissListener {
        void onDismiss(View view);
    }

    private final View targetView;
    private final GuideTarget dismissTarget;
    private final GuideDismissListener listener;
    private final float indicatorHeight;
    private final LinearLayout panel;

    protected GuideView(Context context, Builder builder) {
        super(context);
        targetView = builder.targetView;
        dismissTarget = builder.dismissTarget;
        listener = builder.listener;
        indicatorHeight = builder.indicatorHeight;
        // This is the View's own background, so the whole overlay takes the builder's colour,
        // R.color.guide_overlay unless one was set.
        setBackgroundColor(builder.overlayColor);
        // The backdrop takes every touch, so the screen under it stays still while the guide shows.
        setClickable(true);

        TextView content = new TextView(context);
        content.setText(builder.contentText);
        // Sizes are read as sp; unset, the content is 16sp and the button 14sp.
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
        content.setTypeface(builder.contentTypeface);
        content.setTextColor(getResources().getColor(R.color.guide_text));
        content.setGravity(Gravity.CENTER);

        TextView button = new TextView(context);
        button.setText(builder.buttonText);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        button.setTypeface(builder.buttonTypeface);
        button.setTextColor(getResources().getColor(R.color.guide_button_text));
        button.setBackgroundColor(getResources().getColor(R.color.guide_button_background));
        int padding = getResources().getDimensionPixelSize(R.dimen.guide_padding);
        // Horizontal padding is twice the vertical: a guide_padding of 8px gives the button 16, 8,
        // 16, 8.
        button.setPadding(padding * 2, padding, padding * 2, padding);
        button.setOnClickListener(this::dismissByUser);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.addView(content);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        panel.addView(button, buttonParams);
        // The panel spans the full width and starts at the top; its vertical place comes only from
        // the translation set in onLayout.
        addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the guide over the whole window of the activity it was built with; a shown guide stays
     * as it is.
     */
    public void show() {
        // The parent check makes a second show do nothing. The builder's context must be an
        // Activity, or the cast throws ClassCastException.
        if (getParent() == null) {
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Removes the guide without telling the listener.
     */
    public void dismiss() {
        // Removing only while attached lets dismiss run again, for example after dismissByUser,
        // with no effect.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void dismissByUser(View view) {
        // The listener is optional and runs before removal, so it still sees the guide attached.
        if (listener != null) {
            listener.onDismiss(view);
        }
        dismiss();
    }

    /**
     * The text and button sit below the target when its middle is in the upper half, else above
     * it, indicatorHeight away.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first so that panel.getHeight() already holds the measured height
        // used for the above-target case.
        super.onLayout(changed, left, top, right, bottom);
        Rect target = targetBounds();
        if (target != null) {
            // Example with height 2000 and indicatorHeight 20: a target from 300 to 400 has centre
            // 350, under 1000, so y = 420; a target from 1500 to 1600 with a 200px panel gives y =
            // 1500 - 20 - 200 = 1280.
            float y = target.centerY() < getHeight() / 2
                    ? target.bottom + indicatorHeight
                    : target.top - indicatorHeight - panel.getHeight();
            // Clamping at 0 keeps a panel above a target near the top from moving off the top
            // edge.
            panel.setTranslationY(Math.max(0, y));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect target = targetBounds();
        // Only a finger lifted inside the target dismisses, and only when the dismiss target is
        // targetView; by default it is null and only the button dismisses.
        if (event.getAction() == MotionEvent.ACTION_UP && dismissTarget == GuideTarget.targetView
                && target != null && target.contains((int) event.getX(), (int) event.getY())) {
            // The listener gets the target view here, but the button itself when the button was
            // tapped.
            dismissByUser(targetView);
            return true;
        }
        // Because the overlay is clickable, super consumes ACTION_DOWN, which is what lets the
        // later ACTION_UP reach this method.
        return super.onTouchEvent(event);
    }

    /**
     * The target's bounds in this view's coordinates, or null without a target.
     */
    private Rect targetBounds() {
        if (targetView == null) {
            return null;
        }
        int[] targetLocation = new int[2];
        int[] ownLocation = new int[2];
        // Subtracting the overlay's own window location gives overlay coordinates: overlay at (0,
        // 50) and target at (100, 300) give a rect starting at (100, 250).
        targetView.getLocationInWindow(targetLocation);
        getLocationInWindow(ownLocation);
        int x = targetLocation[0] - ownLocation[0];
        int y = targetLocation[1] - ownLocation[1];
        // Before the target is laid out its size is 0, so the rect is empty and contains no touch
        // point.
        return new Rect(x, y, x + targetView.getWidth(), y + targetView.getHeight());
    }

    /**
     * Collects the guide's settings; the paired setters (Typeface/TypeFace, DismissTarget/GuideTarget,
     * OverlayColor/BackgroundColor) are the two spellings the screens use.
     */
    public static class Builder {
        private final Context context;
        private View targetView;
        private String buttonText;
        private String contentText;
        /**
         * Defaults are used when the screens leave the sizes unset.
         */
        private int buttonTextSize = 14;
        private int contentTextSize = 16;
        private Typeface buttonTypeface;
        private Typeface contentTypeface;
        private GuideDismissListener listener;
        private GuideTarget dismissTarget;
        /**
         * Left at 0, the panel sits right against the target's edge.
         */
        private float indicatorHeight;
        private int overlayColor;

        public Builder(Context context) {
            this.context = context;
            // The default overlay colour is read once here; setOverlayColor or setBackgroundColor
            // replaces it.
            overlayColor = context.getResources().getColor(R.color.guide_overlay);
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setButtonTextSize(int size) {
            this.buttonTextSize = size;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setButtonTypeface(Typeface typeface) {
            this.buttonTypeface = typeface;
            return this;
        }

        public Builder setButtonTypeFace(Typeface typeface) {
            return setButtonTypeface(typeface);
        }

        public Builder setContentTypeface(Typeface typeface) {
            this.contentTypeface = typeface;
            return this;
        }

        public Builder setContentTypeFace(Typeface typeface) {
            return setContentTypeface(typeface);
        }

        public Builder setGuideListener(GuideDismissListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDismissTarget(GuideTarget dismissTarget) {
            this.dismissTarget = dismissTarget;
            return this;
        }

        public Builder setGuideTarget(GuideTarget dismissTarget) {
            return setDismissTarget(dismissTarget);
        }

        public Builder setIndicatorHeight(float indicatorHeight) {
            this.indicatorHeight = indicatorHeight;
            return this;
        }

        public Builder setOverlayColor(int color) {
            this.overlayColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            return setOverlayColor(color);
        }

        /**
         * Each call builds a new guide from the current settings, so one builder can make several
         * guides.
         */
        public GuideView build() {
            return new GuideView(context, this);
        }
    }
}
