package com.renrofen.plugin.usercenter.payv4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The products pager of PayChannelActivity: pages change with the focused tab; swiping moves
 * them only while it is scrollable.
 */
public class NewTVViewPager extends ViewPager {
    private boolean scrollable = true;

    public NewTVViewPager(Context context) {
        super(context);
    }

    public NewTVViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
