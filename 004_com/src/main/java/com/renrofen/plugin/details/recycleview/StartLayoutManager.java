/*
 * Linear layout manager whose smooth scroll brings the target item's start edge flush with the
 * start of the list, and which reports SNAP_TO_START for both axes. Each smoothScrollToPosition
 * call builds a new StartScroller, whose overrides set the distance, the speed and the snap side,
 * and every distance calculation is logged.
 */
package com.renrofen.plugin.details.recycleview;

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
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new StartScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class StartScroller extends LinearSmoothScroller{

        StartScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            //这个值代表有多大的速度，每英寸需要花的毫秒时间间隔
            return 80f / displayMetrics.densityDpi;
        }

        /**
         * Worked case: box starting at 0 and view at 300..500 gives -300, which puts the view
         * exactly on boxStart whatever its size; boxEnd and snapPreference play no part.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            TvLogHelper.debug("LayoutManager", "vs="+viewStart+" vd="+viewEnd +" bs="+boxStart +" bd="+boxEnd);
            //让要滚的目标正好处于boxStart的位置
            return boxStart-viewStart;
        }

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
