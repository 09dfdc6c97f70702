/*
 * A RecyclerView that moves D-pad focus itself instead of leaving it to the default handling. On
 * up or down it finds the next focusable item and scrolls so that item's top lands at topOffset.
 * When nothing lies in that direction it scrolls by about one item height, and it keeps the event
 * either way so focus stays in the list. Right at the last column and Back away from the top are
 * also consumed. When built with the four-argument constructor it draws the focused child last:
 * onDraw records its index and getChildDrawingOrder swaps that index with the final drawing slot.
 */
package com.renrofen.plugin.filter.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

/**
 * 当向下导航时列表整体向上滚动
 * 当向上导航时列表整体向下滚动
 */
public class FilterResultRecycleView extends RecyclerView {

    /**
     * Target distance from the list's top edge for a newly focused item; it is also added twice to
     * the upward scroll. It stays zero unless the four-argument constructor sets it.
     */
    private int topOffset;

    /**
     * Index of the focused child among the current children, refreshed on each onDraw;
     * indexOfChild gives -1 when nothing is focused.
     */
    private int focusedChildIndex;

    private int focusDirection;

    public FilterResultRecycleView(Context context) {
        this(context, null);
    }

    public FilterResultRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterResultRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FilterResultRecycleView(Context context, int recyclerViewProtocolId, int topOffset) {
        super(context, null);
        // Without this, getChildDrawingOrder is not consulted and the focused item can be covered
        // by later neighbours.
        setChildrenDrawingOrderEnabled(true);
        this.topOffset = topOffset;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Redraws and relayouts so the new focused child is drawn in front at once.
        postInvalidate();
        requestLayout();
    }

    @Override
    public void onDraw(Canvas c) {
        focusedChildIndex = indexOfChild(getFocusedChild());
        super.onDraw(c);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focus = findFocus();
        if (focus == null) {
            return super.dispatchKeyEvent(event);
        }
        // Only key-down is handled here; key-up and repeats of other actions go to the default
        // path.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        View target = null;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                target = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                // No item to the right: the press is swallowed so focus cannot leave the list
                // sideways.
                if (target == null) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                target = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                focusDirection = View.FOCUS_UP;
                target = FocusFinder.getInstance().findNextFocus(this, focus, focusDirection);
                if (target == null) {
                    if (canScrollVertically(-1)) {
                        // Example: item height 200 and topOffset 20 scroll 240 px up. The press is
                        // consumed even when the list is already at the top.
                        smoothScrollBy(0, -focus.getMeasuredHeight() - topOffset * 2);
                        return true;
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                focusDirection = View.FOCUS_DOWN;
                target = FocusFinder.getInstance().findNextFocus(this, focus, focusDirection);
                if (target == null) {
                    if (canScrollVertically(1)) {
                        // Unlike the upward case, topOffset is not added when scrolling down.
                        smoothScrollBy(0, focus.getMeasuredHeight());
                        return true;
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Away from the top, Back jumps to the first position and is consumed. At the top
                // it falls through to super so Back acts normally.
                if (canScrollVertically(-1)) {
                    scrollToPosition(0);
                    return true;
                }
                break;
            default:
                break;
        }

        if (target != null) {
            target.requestFocus();
            if (target.getTop() != topOffset) {
                // Scrolls by target top minus topOffset. Example: top 350 and topOffset 50 scroll
                // 300 px up, so the item settles at 50.
                smoothScrollBy(0, -(topOffset - target.getTop()));
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the focused index with the last slot. Example: 5 children with focus at 1 make
        // slot 1 draw child 4 and slot 4 draw child 1. A stale index larger than the last slot is
        // left alone.
        if (focusedChildIndex >= 0) {
            if (i == childCount - 1) {
                if (focusedChildIndex <= i) {
                    i = focusedChildIndex;
                }
            } else if (i == focusedChildIndex) {
                i = childCount - 1;
            }
        }
        return i;
    }
}
