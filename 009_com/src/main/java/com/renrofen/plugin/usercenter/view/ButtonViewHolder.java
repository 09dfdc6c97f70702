/*
 * Holds one button row. If the item view is a ViewGroup, its children may draw outside its bounds
 * and into its padding. Each holder starts with an empty string-to-view map of capacity 8, which
 * the adapter clears and drops when the holder is recycled.
 */
package com.renrofen.plugin.usercenter.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@SuppressWarnings("all")
public final class ButtonViewHolder extends RecyclerView.ViewHolder {
    private boolean isAttached = false;

    ButtonViewHolder(View item) {
        super(item);
        if (item instanceof ViewGroup) {
            ((ViewGroup) item).setClipChildren(false);
            ((ViewGroup) item).setClipToPadding(false);
        }
        this.viewCache = new HashMap<>(8);
    }

    /**
     * Walks nested ViewGroups breadth-first with a queue, queuing only children that are
     * themselves groups; null or non-group input does nothing.
     */
    static void traverseGroups(View item) {
        if (item != null && item instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) item;
            LinkedList<ViewGroup> queue = new LinkedList<>();
            queue.add(group);
            while (!queue.isEmpty()) {
                ViewGroup v = queue.removeFirst();
                int children = v.getChildCount();
                for (int i = 0; i < children; i++) {
                    if (!(v.getChildAt(i) instanceof ViewGroup)) {
                        continue;
                    }
                    queue.addLast((ViewGroup) v.getChildAt(i));
                }
            }
        }
    }

    Map<String, View> viewCache;

    public static void onAttached() {
    }

    public static void onDetached() {
    }
}
