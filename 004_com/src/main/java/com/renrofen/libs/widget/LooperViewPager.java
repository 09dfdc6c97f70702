/*
 * ViewPager that can start an endless pager near the middle of its virtual range, at the page
 * matching a real list position.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

public class LooperViewPager extends ViewPager {

    public LooperViewPager(Context context) {
        this(context, null);
    }

    public LooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultItem(int listSize, int position) {
        // The reflective write sets the private current-item field directly. If it throws, the
        // trace is printed and setCurrentItem still moves to the same index.
        int index = Looper.getIndex(listSize, position);
        try {
            Class<?> clazz = Class.forName("android.support.v4.view.ViewPager");
            Field field = clazz.getDeclaredField("mCurItem");
            field.setAccessible(true);
            field.setInt(this, index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCurrentItem(index);
    }
}
