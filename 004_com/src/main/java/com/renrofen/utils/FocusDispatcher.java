package com.renrofen.utils;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a page part that handles a direction key in sight: when the key goes down while the
 * part holds the focus, its parent is asked to bring the part on screen.
 */
public class FocusDispatcher {
    private static final FocusDispatcher INSTANCE = new FocusDispatcher();

    public static FocusDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatchFocus(ViewGroup parent, View child, KeyEvent event) {
        if (parent == null || child == null || event == null
                || event.getAction() != KeyEvent.ACTION_DOWN || !child.hasFocus()) {
            return;
        }
        Rect rect = new Rect(0, 0, child.getWidth(), child.getHeight());
        parent.requestChildRectangleOnScreen(child, rect, false);
    }
}
