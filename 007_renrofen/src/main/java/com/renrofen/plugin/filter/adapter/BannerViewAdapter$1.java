/*
 * A Scroller whose startScroll runs every scroll ten times longer than the duration it is given,
 * so a pager that uses it turns its pages slowly.
 */
package com.renrofen.plugin.filter.adapter;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class BannerViewAdapter$1 extends Scroller {

    final BannerViewAdapter adapter;

     /**
     *  慢慢的滚动
     * @param adapter BannerViewAdapter
     * @param context context
     * @param interpolator Interpolator
     */
    public BannerViewAdapter$1(BannerViewAdapter adapter, Context context, Interpolator interpolator) {
        // The context and interpolator go straight to Scroller, and the interpolator sets the
        // easing of each scroll.
        super(context, interpolator);
        this.adapter = adapter;
    }


    @Override
    public final void startScroll(int startX, int startY, int dx, int dy,
                                  int duration) {
        // Stretch the received duration tenfold
        super.startScroll(startX, startY, dx, dy, duration * 10);
    }
}
