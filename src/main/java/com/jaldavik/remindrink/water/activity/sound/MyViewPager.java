/*
 * A ViewPager whose swiping between pages can be switched on and off with setEnableScroll.
 */
package com.jaldavik.remindrink.water.activity.sound;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    /**
     * Starts false, and no constructor sets it, so swiping stays off until setEnableScroll(true)
     * is called.
     */
    public boolean scrollEnabled;


    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Swiping between pages only works while scrolling is enabled
        if (getChildCount() == 0) {
            return false;
        }
        // The && short-circuits, so while scrolling is off the ViewPager never sees the event and
        // never starts a drag.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swiping between pages only works while scrolling is enabled
        if (getChildCount() == 0) {
            return false;
        }
        return scrollEnabled && super.onTouchEvent(event);
    }

    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }

}
