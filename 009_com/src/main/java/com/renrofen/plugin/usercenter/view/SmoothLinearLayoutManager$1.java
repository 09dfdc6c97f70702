/*
 * Supplies the smooth scroller that SmoothLinearLayoutManager starts, taking the scroll direction
 * and speed from that manager.
 */
package com.renrofen.plugin.usercenter.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public final class SmoothLinearLayoutManager$1 extends LinearSmoothScroller {
    final SmoothLinearLayoutManager layoutManager;

    public final PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }

    /**
     * LinearSmoothScroller reads this as milliseconds per pixel: 0.08 at density 2 gives 0.04 ms,
     * so 1000 pixels take about 40 ms.
     */
    protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return layoutManager.scrollSpeedFactor / displayMetrics.density;
    }

    public SmoothLinearLayoutManager$1(SmoothLinearLayoutManager smoothLinearLayoutManager, Context context) {
        super(context);
        layoutManager = smoothLinearLayoutManager;
    }
}
