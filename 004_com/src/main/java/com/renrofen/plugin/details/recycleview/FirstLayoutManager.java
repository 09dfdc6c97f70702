/*
 * Linear layout manager whose smooth scroll leaves the target item one item length in from the
 * start edge of the list, moving more slowly than the center and start variants. Each
 * smoothScrollToPosition call creates a new FirstScroller, whose overrides supply the distance and
 * the speed, and every distance calculation is logged.
 */
package com.renrofen.plugin.details.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

public class FirstLayoutManager extends LinearLayoutManager {
    public FirstLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView,
                                       RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new FirstScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class FirstScroller extends LinearSmoothScroller{

        FirstScroller(Context context) {
            super(context);
        }

        /**
         * At 320 dpi, 150 ms per inch is about 0.47 ms per pixel, nearly twice as slow as the 80
         * ms variants.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            //这个值代表有多大的速度，每英寸需要花的毫秒时间间隔
            //这个值越大，滑动速度就越慢
            return 150f / displayMetrics.densityDpi;
        }

        /**
         * Worked case: box starting at 0 and view at 300..500 gives 0 - 300 + 200 = -100, so the
         * view's start lands at 200, one item length after boxStart; boxEnd and snapPreference are
         * not used.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            TvLogHelper.debug("LayoutManager", "vs="+viewStart+" vd="+viewEnd +" bs="+boxStart +" bd="+boxEnd);
            //让要滚的目标正好处于屏幕的向上位移（viewEnd - viewStart）后与boxStart位置相同
            return boxStart-viewStart + (viewEnd - viewStart);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return super.calculateDyToMakeVisible(view, snapPreference);
        }
    }
}
