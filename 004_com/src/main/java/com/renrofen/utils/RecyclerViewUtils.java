/*
 * Helps keep an adapter position on screen and focused. isPositionVisible checks the position
 * against the visible range. scrollToAndFocus focuses the item's view directly if it is already
 * laid out; otherwise it scrolls there and retries once after 100 ms through MainThreadPoster,
 * giving the layout pass time to create the view.
 */
package com.renrofen.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.MainThreadPoster;

public class RecyclerViewUtils {

    public static boolean isPositionVisible(RecyclerView recyclerView, int position) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses expose a visible range; any other manager
        // yields false.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            // The range is inclusive; when nothing is visible both ends are NO_POSITION, so no
            // valid position matches.
            return first <= position && position <= last;
        }
        return false;
    }

    public static void scrollToAndFocus(final RecyclerView recyclerView, final int position) {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getLayoutManager() == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        // findViewByPosition returns null for items that are not currently laid out.
        final View view = recyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            view.requestFocus();
        } else {
            recyclerView.scrollToPosition(position);
            MainThreadPoster.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // There is a single retry: if the view still does not exist after the delay,
                    // focus is not requested.
                    View view = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (view != null) {
                        view.requestFocus();
                    }
                }
            }, 100L);
        }
    }
}
