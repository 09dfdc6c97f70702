/*
 * Fills a fixed 530 by 680 pixel yellow shape onto the view's canvas. The shape's left and right
 * edges each have a small inward notch. The constructor prepares two colored paints and two
 * offscreen bitmaps of that size, each with its own canvas. onDraw uses only mSrcPaint and draws
 * straight to the canvas it receives.
 */
package com.renrofen.user.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RequiresApi;

public class CustomView extends View {

    Paint mSrcPaint = new Paint();
    Paint mDstPaint = new Paint();

    Bitmap mSrcBitmap;//源位图
    Bitmap mDstBitmap;

    Canvas mSrcCanvas;
    Canvas mDstCanvas;


    public CustomView(Context context) {
        this(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDstPaint.setColor(Color.BLUE);
        mDstPaint.setAntiAlias(true);
        mSrcPaint.setColor(Color.YELLOW);
        mSrcPaint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_HARDWARE, null);

        // Both bitmaps use ARGB_8888 at 530 by 680, the same coordinates the path uses.
        mSrcBitmap = Bitmap.createBitmap(530, 680, Bitmap.Config.ARGB_8888);
        mSrcCanvas = new Canvas(mSrcBitmap);
        mDstBitmap = Bitmap.createBitmap(530, 680, Bitmap.Config.ARGB_8888);
        mDstCanvas = new Canvas(mDstBitmap);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制左右两侧带凹口的矩形轮廓
        Path path1 = new Path();
        path1.moveTo(0,0);
        path1.lineTo(530,0);
        path1.lineTo(530,147);
        // The right edge runs down to y=147. This curve bends inward toward x=515 at y=157, then
        // returns to x=530 at y=167, making a notch 20 pixels tall.
        path1.cubicTo(530,147,515,157,530,167);
        path1.lineTo(530, 680);
        path1.lineTo(0,680);
        path1.lineTo(0,167);
        // This mirrors the right notch, running upward from y=167 to y=147 with its control point
        // at x=15.
        path1.cubicTo(0,167,15,157,0,147);
        path1.close();

        canvas.drawPath(path1, mSrcPaint);
    }



}
