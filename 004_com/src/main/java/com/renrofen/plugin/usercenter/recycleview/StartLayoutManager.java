/*
 * Linear layout manager whose smooth scrolls end with the target item's leading edge on the list's
 * starting edge, at a fixed pace tied to screen density. smoothScrollToPosition builds a fresh
 * scroller for each request and starts it. Any exception raised while starting the scroll is
 * printed and dropped.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

public class StartLayoutManager extends LinearLayoutManager {
    public StartLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        try {
            RecyclerView.SmoothScroller smoothScroller = new StartSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static class StartSmoothScroller extends LinearSmoothScroller {

        StartSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            TvLogHelper.debug("LayoutManager", "vs=" + viewStart + " vd=" + viewEnd + " bs=" + boxStart + " bd=" + boxEnd);
            // Ignores snapPreference and always aligns the start edges: a view at 120 inside a box
            // starting at 20 gives -100, which moves the view 100 pixels toward the start.
            return (boxStart - viewStart);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel: at 320 dpi this is 0.25 ms, so a 400 pixel scroll
            // takes about 100 ms.
            return 80f / displayMetrics.densityDpi;
        }
    }
}
