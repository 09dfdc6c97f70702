package com.renrofen.libs.util;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Recycler list helpers of the player's menus: whether a position is on screen, and focusing the
 * item at a position.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** whether position lies between the first and last visible items of a linear list */
    public static boolean isPositionShow(RecyclerView recyclerView, int position) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            int first = linearLayoutManager.findFirstVisibleItemPosition();
            int last = linearLayoutManager.findLastVisibleItemPosition();
            return position >= first && position <= last;
        }
        return false;
    }

    /**
     * Focuses the item at index when it is laid out; otherwise scrolls there and focuses it once
     * the list has laid it out.
     */
    public static void requestFocusInRecyclerView(final RecyclerView recyclerView, final int index) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null || index < 0) {
            return;
        }
        View dst = recyclerView.getLayoutManager().findViewByPosition(index);
        if (dst != null) {
            dst.requestFocus();
            return;
        }
        recyclerView.scrollToPosition(index);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = recyclerView.getLayoutManager().findViewByPosition(index);
                if (view != null) {
                    view.requestFocus();
                }
            }
        }, 100L);
    }
}
