/*
 * Vertical linear layout manager whose smooth scrolls run at an adjustable speed held in one
 * field. Each smoothScrollToPosition call builds a new scroller, which turns the current field
 * value into milliseconds per pixel by dividing it by the screen density.
 */
package com.renrofen.user.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    /**
     * The scroller divides this value by density, so it ends up as milliseconds per pixel. The
     * default 0.08 on a density-2 screen gives 0.04 ms per pixel.
     */
    private float MILLISECONDS_PER_INCH = 0.08f;
    private Context contxt;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        contxt = context;
    }

    public void setSpeed(float speed) {
        // Multiplying by density cancels the later division, so speed is milliseconds per pixel.
        // setSpeed(0.15) makes a 1000px scroll take about 150 ms on any screen.
        MILLISECONDS_PER_INCH = (contxt.getResources().getDisplayMetrics().density * speed);
    }

    /** Scrolls value times as fast as the speed set before (template 32 sets 0.15, then 10). */
    public void setSpeedValue(float value) {
        if (value > 0) {
            // Divides the current value, so repeated calls compound; values of 0 or less are
            // ignored. After setSpeed(0.15), setSpeedValue(10) gives 0.015 ms per pixel.
            MILLISECONDS_PER_INCH = MILLISECONDS_PER_INCH / value;
        }
    }

    public void setSpeedFast() {
        // Gives 0.03 ms per pixel after the density division; setSpeedSlow gives 0.3, ten times
        // slower.
        MILLISECONDS_PER_INCH = (contxt.getResources().getDisplayMetrics().density * 0.03f);
    }

    public void setSpeedSlow() {
        MILLISECONDS_PER_INCH = (contxt.getResources().getDisplayMetrics().density * 0.3f);
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        //返回滑动一个pixel需要多少毫秒
                        return MILLISECONDS_PER_INCH / displayMetrics.density;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
