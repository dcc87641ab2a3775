/*
 * ViewPager with one switch; when it is off, the pager ignores all touch, so the user can't drag
 * between pages, while setCurrentItem from code still changes them.
 */
package com.nornetia.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe can be turned off; pages are then changed from code only.
 */
public class NoSwipePager extends ViewPager {

    private boolean mIsPagingEnabled = true;

    public NoSwipePager(Context context) {
        super(context);
    }

    public NoSwipePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPagingEnabled(boolean isPagingEnabled) {
        mIsPagingEnabled = isPagingEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mIsPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting leaves touches to the page's own children, so buttons inside pages
        // still work while swiping is off.
        return mIsPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
