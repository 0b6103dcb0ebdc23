/*
 * Switches a ViewPager's swipe handling off and on with one flag: while the flag is false, both
 * touch hooks return false before the pager sees the event.
 */
package com.sylalia.musicbooster.volumebooster.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still changes the page.
 */
public class FixedViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With paging off the pager neither intercepts nor consumes a drag, so its child views
        // still get their touches as usual.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
