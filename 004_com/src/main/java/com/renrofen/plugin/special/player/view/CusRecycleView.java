/*
 * A RecyclerView that passes single key presses through unchanged but lets a held key's repeat
 * events through at most once every 100 ms. It also logs each request to bring a rectangle on
 * screen before handing it to the normal handling.
 */
package com.renrofen.plugin.special.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.log.TvLogHelper;

public class CusRecycleView extends RecyclerView {

    /**
     * Time in ms of the last repeat event that was let through. It starts at zero, so the first
     * repeat always passes, because the current clock is far beyond 100 ms past zero.
     */
    private long timeStamp = 0L;

    public CusRecycleView(Context context) {
        this(context, null);
    }

    public CusRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Throttle repeated key events to at most one every 100 ms
        if (event.getRepeatCount() > 0) {
            // Only repeat events reach this check, so the first press of a key is never delayed.
            long tmpStamp = System.currentTimeMillis();
            if (tmpStamp - timeStamp < 100) {
                // Returning true marks the event as handled, so it is dropped and focus does not
                // move. timeStamp is left alone, so the window counts from the last accepted
                // repeat. For example, with repeats at 0, 60 and 110 ms, the one at 60 is dropped
                // and the one at 110 passes.
                return true;
            } else {
                timeStamp = tmpStamp;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rect) {
        TvLogHelper.debug("CusRecyclerView", "requestRectangleOnScreen() rect=" + rect);
        return super.requestRectangleOnScreen(rect);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rect, boolean immediate) {
        TvLogHelper.debug("CusRecyclerView", "requestRectangleOnScreen() rect=" + rect + " immediate=" +
                immediate);
        return super.requestRectangleOnScreen(rect, immediate);
    }
}
