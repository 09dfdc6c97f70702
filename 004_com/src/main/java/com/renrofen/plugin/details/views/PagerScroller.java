/*
 * Forces a fixed duration onto a ViewPager's page scroll animations. attachToViewPager uses
 * reflection to swap the pager's internal scroller for a new PagerScroller with an overshoot
 * interpolator and the given duration. Both startScroll overloads then always use that stored
 * duration.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.renrofen.log.TvLogHelper;

import java.lang.reflect.Field;

public class PagerScroller extends Scroller {

    private int mDuration;

    private PagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    PagerScroller(Context context) {
        super(context);
    }

    private void setDuration(int duration) {
        this.mDuration = duration;
    }


    /**
     * If the field is not found or cannot be set, the error is logged and the pager keeps its own
     * scroller.
     */
    void attachToViewPager(ViewPager viewPager, int duration) {
        try {
            // Replace the pager's private scroller to control the page animation duration
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            // The scroller installed is this new instance, not the one the method is called on.
            final PagerScroller scroller = new PagerScroller(viewPager.getContext(), new OvershootInterpolator(0.6f));
            declaredField.set(viewPager, scroller);

            scroller.setDuration(duration);
        } catch (NoSuchFieldException e) {
            TvLogHelper.error(e.toString());
        } catch (IllegalAccessException e) {
            TvLogHelper.error(e.toString());
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is dropped, so the length that ViewPager computes from distance
        // and velocity has no effect.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
