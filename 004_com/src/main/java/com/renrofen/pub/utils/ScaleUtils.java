package com.renrofen.pub.utils;

import android.view.View;

import com.renrofen.utils.FocusScaleAnimator;

/**
 * The focus scaling of the player's list items: an item that gets the focus is enlarged, one
 * that loses it goes back to its size (bringFront: the item is also drawn over its neighbours).
 */
public final class ScaleUtils {

    private static final ScaleUtils INSTANCE = new ScaleUtils();

    private ScaleUtils() {
    }

    public static ScaleUtils getInstance() {
        return INSTANCE;
    }

    public void onItemGetFocus(View view, boolean bringFront) {
        if (view == null) {
            return;
        }
        FocusScaleAnimator.getInstance().enlargeView(view, bringFront);
    }

    public void onItemLoseFocus(View view, boolean bringFront) {
        if (view == null) {
            return;
        }
        FocusScaleAnimator.getInstance().resetView(view, bringFront);
    }
}
