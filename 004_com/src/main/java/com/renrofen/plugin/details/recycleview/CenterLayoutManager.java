/*
 * Linear layout manager that smooth-scrolls a target item until its center lines up with the
 * center of the list, and that lets focus search continue only when the focused item is the last
 * completely visible one. Each smoothScrollToPosition call builds a new CenterScroller, whose
 * distance and speed overrides drive the animation.
 */
package com.renrofen.plugin.details.recycleview;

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

    @Nullable
    @Override
    public View onInterceptFocusSearch(@NonNull View focused, int direction) {
        // Any focused item other than the last completely visible one returns null at once; an
        // exception from the position lookup is printed and falls through to the inherited
        // handling.
        try {
            int position = getPosition(focused);
            int visibleCount = findLastCompletelyVisibleItemPosition();
            if (position != visibleCount) {
                return null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterScroller extends LinearSmoothScroller{

        CenterScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Difference of the two midpoints: with box 0..1000 and view 700..900 it gives 500 -
            // 800 = -300, so the view shifts 300 px toward the start; snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        /**
         * At 320 dpi, 80 ms per inch is 0.25 ms per pixel, so a 1000 px scroll takes about 250 ms.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            //这个值代表有多大的速度，每英寸需要花的毫秒时间间隔
            return 80f / displayMetrics.densityDpi;
        }
    }
}
