/*
 * Draws a small solid down-pointing triangle, 12 by 7 dp. The path and size are fixed in the
 * constructor, measuring always reports that size, drawing fills the path, and setColor swaps the
 * paint color and redraws.
 */
package com.ximalaya.tv.sdk.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ximalaya.tv.sdk.helper.DensityUtil;

/**
 * 向下的小箭头
 */
public class ArrowView extends View {

    private final int mWidth;
    private final int mHeight;
    private final Paint mPaint;
    private final Path mPath;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mWidth = DensityUtil.dip2px(context, 12);
        mHeight = DensityUtil.dip2px(context, 7);

        mPath = new Path();
        mPath.moveTo(0, 0);
        mPath.lineTo(mWidth, 0);
        // The apex sits at half the width on the bottom edge, so the top edge is the base and the
        // arrow points down.
        mPath.lineTo(mWidth / 2f, mHeight);
        mPath.close();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Requested measure specs are ignored, so the view is always exactly the arrow's size.
        setMeasuredDimension(mWidth, mHeight);
    }

    void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }
}
