/*
 * Provides a linear layout manager, horizontal and not reversed by default, whose
 * smoothScrollToPosition starts a new LinearSmoothScroller each time, with a fixed pace per inch
 * of screen.
 */
package com.renrofen.libs.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class NewTvSpeedLinearLayoutManager extends LinearLayoutManager {

    public NewTvSpeedLinearLayoutManager(Context context) {
        this(context, HORIZONTAL, false);
    }

    public NewTvSpeedLinearLayoutManager(Context context, int orientation,
                                         boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {

        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel: 150 ms per inch divided by dots per
                        // inch. At 320 dpi each pixel costs about 0.47 ms, so a 960 px move is
                        // timed at about 450 ms, the same physical speed at any density.
                        return 150f / displayMetrics.densityDpi;
                    }
                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

}
