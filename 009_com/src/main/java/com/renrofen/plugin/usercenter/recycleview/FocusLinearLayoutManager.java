/*
 * Vertical LinearLayoutManager that smooth-scrolls to a requested position by centering the target
 * item rather than just bringing it into view. The scroll runs at a fixed time per pixel scaled by
 * screen density. It leaves focus search to the default path except at the last completely visible
 * item. When used with XRecycleView, whose requestChildFocus calls smoothScrollToPosition, the
 * focused row is pulled to the middle.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.a.a.a.a.a.a_2;

/**
 * @see LinearLayoutManager 自带的Linearlyout
 */
public final class FocusLinearLayoutManager extends LinearLayoutManager {

    public FocusLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Exceptions are caught here so a failed scroll never propagates to the caller.
        try {
            LinearSmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        } catch (Exception e) {
            a_2.a(e);
        }

    }

    /**
     * 来自RecyclerView 的onInterceptFocusSearch回调
     *
     * @param focused   当前目前获取焦点的View
     * @param direction 当前操作焦点按键，up，down，left，right
     */
    @Nullable
    @Override
    public final View onInterceptFocusSearch(@NonNull View focused, int direction) {
        try {
            // Returning null lets the normal focus search run; only when the focused view is the
            // last completely visible item does the superclass decide. getPosition can throw for a
            // view that is not a direct item, and that case also ends at the superclass.
            int position = getPosition(focused);
            if (position != findLastCompletelyVisibleItemPosition()) {
                return null;
            }
        } catch (Exception e) {
            a_2.a(e);
        }

        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * @see LinearSmoothScroller的小小变化
     */
    private static final class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                          int snapPreference) {
            // Offset that moves the view's center onto the box's center; snapPreference is
            // ignored. Example: a box of 0..1000 (center 500) and a view of 900..1100 (center
            // 1000) return -500.
            final int dtStart = boxStart + (boxEnd - boxStart) / 2;
            final int dtEnd = viewStart + (viewEnd - viewStart) / 2;
            return dtStart - dtEnd;
        }

        /**
         * 速度设置
         *
         * @param displayMetrics displayMetrics
         */
        @Override
        protected final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {

            // Milliseconds per pixel. At 320 dpi this is 0.25, so a 1000 px scroll takes about 250
            // ms.
            return 80F / displayMetrics.densityDpi;
        }
    }

}
