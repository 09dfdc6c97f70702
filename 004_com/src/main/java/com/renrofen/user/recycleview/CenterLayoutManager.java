/*
 * A linear layout manager whose smooth scroll moves the target item to the centre of the list, and
 * which limits when focus search is intercepted. smoothScrollToPosition passes a
 * CenterSmoothScroller to startSmoothScroll. The scroller's distance formula centres the item, and
 * its speed setting sets the pace. Any exception is printed rather than thrown.
 */
package com.renrofen.user.recycleview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Returns null, so normal focus search goes ahead, unless the focused child is the last
     * completely visible item; only that item reaches the base interception. Any exception is
     * printed and falls through to the base call.
     */
    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        try {
            int position = getPosition(focused);
            int last =findLastCompletelyVisibleItemPosition( );
            if(position!=last){
                return null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position
    ) {
        try {
            LinearSmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Offset that moves the view's centre onto the box's centre. For a box from 0 to 1000
            // and a view from 1200 to 1400, the result is 500 - 1300 = -800.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Time per pixel, 80 ms per inch divided by density; at 160 dpi that is 0.5 ms per
            // pixel.
            return 80f / displayMetrics.densityDpi;
        }
    }

}
