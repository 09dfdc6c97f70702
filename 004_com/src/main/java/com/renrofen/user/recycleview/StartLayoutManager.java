/*
 * A linear layout manager whose smooth scroll lines up the target item's start with the list's
 * start edge. smoothScrollToPosition passes a StartSmoothScroller to startSmoothScroll and prints
 * any exception instead of throwing it.
 */
package com.renrofen.user.recycleview;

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
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position
    ) {
        try {
            LinearSmoothScroller linearSmoothScroller = new StartSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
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
            // Distance that aligns the starts; for a box from 0 and a view at 250, the result is
            // -250. The snapPreference argument is not read, so the result is start-aligned in
            // every case.
            return boxStart - viewStart;
        }


        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 80 ms per inch divided by density, 0.5 ms per pixel at 160 dpi.
            return 80f / displayMetrics.densityDpi;
        }


        /**
         * Start snapping on both axes matches the start alignment computed above.
         */
        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

}
