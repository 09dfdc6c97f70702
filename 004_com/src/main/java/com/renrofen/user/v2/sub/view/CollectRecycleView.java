package com.renrofen.user.v2.sub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid of the user-center list pages (history, collection, subscriptions, follows). It tells a
 * listener when a key would move focus out of it, and it can give focus back to the item that
 * last held it (or the first item).
 */
public class CollectRecycleView extends RecyclerView {

    /** Told the direction (View.FOCUS_*) in which focus is about to leave the grid. */
    public interface IFocusOutListener {
        void onFocusOut(int direction);
    }

    private IFocusOutListener focusOutListener;
    private int lastFocusedPosition = NO_POSITION;

    public CollectRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public CollectRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    public void setFocusOutListener(IFocusOutListener listener) {
        this.focusOutListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != null) {
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION) {
                lastFocusedPosition = position;
            }
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // Focus leaves the grid when the search finds nothing or a view outside of it.
        if (focusOutListener != null && (next == null || !isDescendant(next))) {
            focusOutListener.onFocusOut(direction);
        }
        return next;
    }

    private boolean isDescendant(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
        }
        return false;
    }

    /**
     * Focuses the item that last had focus, or the first laid-out focusable item. Returns whether
     * an item took focus.
     */
    public boolean requestDefaultFocus() {
        if (lastFocusedPosition != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(lastFocusedPosition);
            if (holder != null && holder.itemView.requestFocus()) {
                return true;
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && child.requestFocus()) {
                return true;
            }
        }
        return false;
    }

    /** Same as requestDefaultFocus; used after the grid was reloaded. */
    public boolean requestCollectFocus() {
        return requestDefaultFocus();
    }
}
