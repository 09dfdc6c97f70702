/*
 * A linear layout manager whose smooth scroll uses FirstSmoothScroller. That scroller has its own
 * distance formula and a pace of 150 ms per inch. calculateDyToMakeVisible only delegates to the
 * base class, and any exception during a scroll is printed.
 */
package com.renrofen.user.recycleview;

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
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position
    ) {
        try {
            LinearSmoothScroller linearSmoothScroller = new FirstSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static class FirstSmoothScroller extends LinearSmoothScroller {

        FirstSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            TvLogHelper.debug("LayoutManager","vs="+viewStart+" vd="+viewEnd+" bs="+boxStart+" bd="+boxEnd);
            // Start-alignment offset plus the view's length. For a box starting at 0 and a view
            // from 300 to 500, the result is -300 + 200 = -100, so the view ends with its start
            // one item-length past the box start.
            return (boxStart- viewStart) +(viewEnd - viewStart);
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return super.calculateDyToMakeVisible(view, snapPreference);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 150 ms per inch divided by density, about 0.94 ms per pixel at 160 dpi.
            return 150f / displayMetrics.densityDpi;
        }
    }

}
