/*
 * Hands both bringing a child to front and the order in which children are drawn to a
 * ChildOrderController instead of the default ViewGroup behaviour. The constructor turns on custom
 * drawing order so that getChildDrawingOrder is consulted at all.
 */
package com.ximalaya.tv.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TvOrderConstraintLayout extends ConstraintLayout {

    private ChildOrderController mControlViewBringToFront;

    public TvOrderConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        mControlViewBringToFront = new ChildOrderController(this);
    }

    @Override
    public void bringChildToFront(View child) {
        // super is not called, so the default ViewGroup reordering of children does not happen
        // here.
        mControlViewBringToFront.bringChildToFront(this, child);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return mControlViewBringToFront.getChildDrawingOrder(childCount, drawingPosition);
    }
}
