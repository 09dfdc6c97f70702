/*
 * Lays a list out vertically and replaces the stock smooth scroll with
 * SmoothLinearLayoutManager$1, whose per-pixel time is scrollSpeedFactor divided by density.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public final class SmoothLinearLayoutManager extends LinearLayoutManager {
    private Context context;
    /**
     * Milliseconds per density-independent pixel, where smaller values scroll faster;
     * package-private so the scroller can read it.
     */
    float scrollSpeedFactor = 0.08f;

    public SmoothLinearLayoutManager(Context context) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is built on each call, so a changed scrollSpeedFactor applies to the next
        // scroll.
        LinearSmoothScroller smoothScroller = new SmoothLinearLayoutManager$1(this, context);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
