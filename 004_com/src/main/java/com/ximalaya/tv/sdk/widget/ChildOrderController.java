package com.ximalaya.tv.sdk.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the child brought to front last, without moving it in its parent (layout and focus order stay).
 */
public class ChildOrderController {

    private final ViewGroup mParent;
    private int mFrontPosition = -1;

    public ChildOrderController(ViewGroup parent) {
        mParent = parent;
    }

    public void bringChildToFront(ViewGroup parent, View child) {
        mFrontPosition = parent.indexOfChild(child);
        if (mFrontPosition != -1) {
            parent.invalidate();
        }
    }

    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        if (mFrontPosition < 0 || mFrontPosition >= childCount) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return mFrontPosition;
        }
        if (drawingPosition >= mFrontPosition) {
            return drawingPosition + 1;
        }
        return drawingPosition;
    }
}
