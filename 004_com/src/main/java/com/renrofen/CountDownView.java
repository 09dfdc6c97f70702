package com.renrofen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The message windows' countdown: the seconds left as text inside a ring that empties in the
 * progress colour. j() starts it; every update time it redraws, and at zero it runs the finish
 * action once.
 */
public class CountDownView extends AppCompatTextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int totalTime;
    private int updateTime = 1000;
    private long startTime;
    private int progressColor = Color.WHITE;
    private n onFinishAction;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = totalTime - (System.currentTimeMillis() - startTime);
            if (left <= 0) {
                setText("0");
                invalidate();
                if (onFinishAction != null) {
                    onFinishAction.onAction();
                }
                return;
            }
            setText(String.valueOf((left + 999) / 1000));
            invalidate();
            handler.postDelayed(this, updateTime);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setOnFinishAction(n onFinishAction) {
        this.onFinishAction = onFinishAction;
    }

    /**
     * Starts (or restarts) the count from the total time.
     */
    public void j() {
        handler.removeCallbacks(tick);
        startTime = System.currentTimeMillis();
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (totalTime > 0) {
            long left = Math.max(0, totalTime - (System.currentTimeMillis() - startTime));
            ringPaint.setColor(progressColor);
            ring.set(2, 2, getWidth() - 2, getHeight() - 2);
            canvas.drawArc(ring, -90, 360f * left / totalTime, false, ringPaint);
        }
        super.onDraw(canvas);
    }
}
