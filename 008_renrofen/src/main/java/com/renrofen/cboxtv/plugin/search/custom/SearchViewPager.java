/*
 * A ViewPager whose scrolling can be switched off and whose page-change scroller can be swapped.
 * scrollTo is dropped while scrollable is false, which is the default, so a new instance does not
 * move between pages until setScrollable(true) is called. setCustomScroller keeps the scroller in
 * a field and injects it into ViewPager's private scroller; if that fails, the error is logged and
 * the default scroller stays in use.
 */
package com.renrofen.cboxtv.plugin.search.custom;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class SearchViewPager extends ViewPager {
    private static final String LOG_TAG = SearchViewPager.class.getSimpleName();
    public boolean scrollable;
    public Scroller customScroller;

    public SearchViewPager(Context context) {
        this(context, null);
    }

    public SearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setCustomScroller(Scroller scroller) {
        customScroller = scroller;
        try {
            // Replace ViewPager's private scroller via reflection
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, customScroller);
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, e.toString());
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, e.toString());
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, e.toString());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every ViewPager scroll, including page changes and animated scrolling, goes through
        // scrollTo, so blocking it here freezes the visible position.
        if (scrollable) {
            super.scrollTo(x, y);
        }
    }
}
