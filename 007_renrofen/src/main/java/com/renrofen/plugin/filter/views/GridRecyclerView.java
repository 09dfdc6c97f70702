/*
 * RecyclerView whose arrow-key handling moves focus between its children using FocusFinder,
 * searched only within this view. When DOWN finds no neighbour below the focused child, it scrolls
 * down by that child's height and keeps focus on it. Keys it does not resolve, including key-up
 * events and presses with no focused child, go to the default RecyclerView handling.
 */
package com.renrofen.plugin.filter.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context) {
        this(context, null);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        // Only the direct child holding or containing focus is known here, so the search starts
        // from that child.
        View focusedChild = getFocusedChild();
        if (focusedChild != null) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Integer dir = null;

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        dir = FOCUS_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        dir = FOCUS_DOWN;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        dir = FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        dir = FOCUS_RIGHT;
                        break;
                }
                if (dir != null) {
                    // Searching inside this view means a null result says no neighbour in this
                    // list, not in the whole window.
                    View next = FocusFinder.getInstance().findNextFocus(this, focusedChild, dir);
                    // Only the down arrow scrolls when there is no neighbour; other arrows fall
                    // through to the default handling.
                    if (next == null && dir == FOCUS_DOWN) {
                        // no focusable neighbour: scroll on and keep focus on the current child
                        smoothScrollBy(0, focusedChild.getMeasuredHeight());
                        focusedChild.requestFocus();
                        handled = true;
                    } else if (next != null) {
                        // The key counts as handled only if the neighbour actually accepted focus;
                        // otherwise the default handling still runs.
                        handled = next.requestFocus();
                    }
                }
            }
        }
        if (!handled) {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }
}
