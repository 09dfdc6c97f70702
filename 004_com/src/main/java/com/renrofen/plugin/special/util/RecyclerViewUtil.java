package com.renrofen.plugin.special.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for the special pages' program lists.
 */
public final class RecyclerViewUtil {

    private RecyclerViewUtil() {
    }

    /**
     * Whether the item at position is completely on screen. A list without a linear layout
     * manager, or not laid out yet, shows nothing.
     */
    public static boolean isPositionVisible(RecyclerView recyclerView, int position) {
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        return first != RecyclerView.NO_POSITION && position >= first && position <= last;
    }
}
