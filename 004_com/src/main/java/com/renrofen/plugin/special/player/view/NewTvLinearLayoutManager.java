/*
 * A LinearLayoutManager that steers D-pad focus within its list. Before the normal focus search,
 * it moves the focused item's adapter position one step in the key's direction and scrolls to that
 * position if it lies past the last visible item. At either end of the list it returns the focused
 * view itself, so focus stays in place. It also widens the rectangle a child asks to show near the
 * list's edges, so the list scrolls that child toward the middle. The RecyclerView it reads is
 * captured on attach.
 */
package com.renrofen.plugin.special.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

public class NewTvLinearLayoutManager extends LinearLayoutManager {

    public NewTvLinearLayoutManager(Context context) {
        this(context, RecyclerView.VERTICAL, false);
    }

    public NewTvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Set in onAttachedToWindow. onInterceptFocusSearch reads it, so focus search depends on
     * attach having happened first.
     */
    private RecyclerView mRecyclerView;

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        int itemCount = getItemCount();
        View focusedChild = mRecyclerView.getFocusedChild();
        if (focusedChild == null) {
            return super.onInterceptFocusSearch(focused, direction);
        }
        // Adapter position of the item holding focus, moved one step below according to the key
        // direction.
        int position = getPosition(focusedChild);
        int lastVisibleItemPos =  findLastVisibleItemPosition();
        switch (direction) {
            case View.FOCUS_DOWN:
            case View.FOCUS_RIGHT:
                position++;
                break;
            case View.FOCUS_LEFT:
            case View.FOCUS_UP:
                position--;
                break;
            default:
        }
        TvLogHelper.info("zzz", "onInterceptFocusSearch , fromPos = " + position +
                " , count = " + itemCount + " , lastVisibleItemPos = " + lastVisibleItemPos);
        // When the position is out of range, for example FOCUS_DOWN on the last of 10 items giving
        // 10, the current view is returned and focus stays put.
        if (position >= 0 && position < itemCount) {
            // Scroll the target into view before the default focus search runs
            if (position > lastVisibleItemPos) {
                scrollToPosition(position);
            }
            focused = super.onInterceptFocusSearch(focused, direction);
        }
        return focused;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate,
                                                 boolean focusedChildVisible) {
        int position = parent.getChildAdapterPosition(child);
        // Half of the space left around the child. A parent 1080 high with a child 200 high gives
        // 440.
        int diaV = (parent.getMeasuredHeight() - child.getMeasuredHeight()) >> 1;
        int lastCompletelyVisibleItemPos = findLastCompletelyVisibleItemPosition();
        int firstCompletelyVisibleItemPos = findFirstCompletelyVisibleItemPosition();
        // Enlarge the rect at the edges so the focused child ends up centered
        if (position >= lastCompletelyVisibleItemPos) {
            // For example, rect.bottom 200 becomes 640, so bringing it on screen pulls the child
            // roughly to the middle.
            rect.bottom = rect.bottom + diaV;
        }
        if (position <= firstCompletelyVisibleItemPos) {
            // Likewise, the top edge is pushed up by the same amount for items at or before the
            // first fully visible one.
            rect.top = rect.top - diaV;
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }
}
