/*
 * TvRecyclerView that clips each child's drawing to the area inside the view's padding.
 */
package com.owen.tvrecyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class TvClipChildRecyclerView extends TvRecyclerView{
    public TvClipChildRecyclerView(Context context) {
        super(context);
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The canvas is saved before clipping and restored to that count afterwards. This confines
        // the clip to one child, so clips do not pile up across children.
        int saveCount = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        boolean flag = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saveCount);
        return flag;
    }

    public TvClipChildRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvClipChildRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
