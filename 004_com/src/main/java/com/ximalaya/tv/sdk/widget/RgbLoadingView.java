/*
 * Draws three filled circles, red, yellow and blue, on the view's horizontal centre line and
 * slides them sideways in a looping one-second cycle. On each frame the animator passes its
 * fraction to three WaveInterpolator keyframe curves. Each curve value in [-1, 1] is multiplied by
 * mMargin to get an x offset, and the view is invalidated. Drawing then works out each radius from
 * its offset; red and yellow also use flags that the repeat listener resets every cycle. The
 * animator runs only while the view is attached, visible and not paused, and is cancelled on
 * detach, pause or hide.
 */
package com.ximalaya.tv.sdk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.helper.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class RgbLoadingView extends View {
    private Paint mPaint;
    //圆心坐标
    private int mCenterX;
    private int mCenterY;

    //红色初始偏移
    private int mOffsetRed;

    /**
     * True while red moves right from the centre and shrinks; cleared once red comes close to
     * +mMargin, and set again on every repeat.
     */
    private boolean isRedMargin = true;
    //黄色初始偏移量
    private int mOffsetYellow = 90;
    /**
     * Set once yellow comes close to -mMargin so that its radius grows on the way back; cleared on
     * every repeat.
     */
    private boolean isYellowMargin;
    //蓝色初始偏移量
    private int mOffsetBlue = -90;
    /**
     * Non-null only while an animator exists; startAnimator checks this so it never creates a
     * second one.
     */
    private ValueAnimator mValueAnimator;
    //最大半径
    private int mRadiusMax = 45;
    //最小半径
    private int mRadiusMin = 27;
    //偏移量
    private int mMargin = 90;
    //是否正在播放
    private boolean isPlaying = true;
    //颜色定义
    public static final int COLOR_RED = Color.parseColor("#F86442");
    public static final int COLOR_YELLOW = Color.parseColor("#FFD836");
    public static final int COLOR_BLUE = Color.parseColor("#3B68EC");

    public RgbLoadingView(Context context) {
        super(context);

        initView(context, null);
    }


    public RgbLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public RgbLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void cancelAnimator() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    private void drawCircle(Canvas canvas) {

        // The circles are painted red, then yellow, then blue, so where they overlap the later
        // colour covers the earlier one.
        mPaint.setColor(COLOR_RED);
        canvas.drawCircle(mCenterX + mOffsetRed, mCenterY, getRedRadius(), mPaint);

        mPaint.setColor(COLOR_YELLOW);
        canvas.drawCircle(mCenterX + mOffsetYellow, mCenterY, getYellowRadius(), mPaint);

        mPaint.setColor(COLOR_BLUE);

        // Blue's radius is max minus a share of the size range in proportion to its distance from
        // the centre, so it is mRadiusMax at the centre and mRadiusMin at either end; with min 27,
        // max 45, margin 90 and offset -45, blue = 18 * -45 / 90 = -9 and the radius is 36.
        int blue = (mRadiusMax - mRadiusMin) * mOffsetBlue / mMargin;
        canvas.drawCircle(mCenterX + mOffsetBlue, mCenterY, mRadiusMax - Math.abs(blue), mPaint);
    }

    private int getRedRadius() {
        // The 2 px tolerance is there because the offset is sampled once per frame and truncated
        // to int, so it seldom equals mMargin exactly; after this point red keeps the minimum
        // radius for the rest of the cycle while it moves left.
        if (Math.abs(mOffsetRed - mMargin) <= 2) {
            isRedMargin = false;
        }

        // Integer math: with min 27, max 45 and margin 90, offset 45 gives 18 * 45 / 90 = 9 and
        // radius 36, and offset 90 gives radius 27.
        if (isRedMargin) {
            //递减
            return mRadiusMax - (mRadiusMax - mRadiusMin) * mOffsetRed / mMargin;
        } else {
            //固定
            return mRadiusMin;
        }
    }

    private int getYellowRadius() {
        // Yellow keeps the minimum radius while it moves left; after it comes within 2 px of
        // -mMargin, its radius grows from mRadiusMin at -mMargin to mRadiusMax at the centre.
        if (Math.abs(mMargin + mOffsetYellow) <= 2) {
            //开始递增
            isYellowMargin = true;
        }

        if (isYellowMargin) {
            //递增
            return mRadiusMax + (mRadiusMax - mRadiusMin) * mOffsetYellow / mMargin;
        } else {
            //固定
            return mRadiusMin;
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The dp defaults (9, 15 and 30 dp, converted to px) apply only when attrs is given;
            // without attrs the field values of 27, 45 and 90 px stay.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RgbLoadingView);
            isPlaying = typedArray.getBoolean(R.styleable.RgbLoadingView_rgb_loading_playing, isPlaying);
            mRadiusMin = typedArray.getDimensionPixelOffset(R.styleable.RgbLoadingView_rgb_loading_radius_min, DensityUtil.dip2px(context, 9.0F));
            mRadiusMax = typedArray.getDimensionPixelOffset(R.styleable.RgbLoadingView_rgb_loading_radius_max, DensityUtil.dip2px(context, 15.0F));
            mMargin = typedArray.getDimensionPixelOffset(R.styleable.RgbLoadingView_rgb_loading_margin, DensityUtil.dip2px(context, 30.0F));
            typedArray.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void startAnimator() {
        // Every start path goes through this check, so a pause holds across attach and visibility
        // changes.
        if (!isPlaying) {
            return;
        }
        if (mValueAnimator != null) return;

        // The fraction runs linearly from 0 to 1 each second; the keyframe times below are only
        // relative, because each curve spreads the fraction over its own 3000-unit span.
        mValueAnimator = ValueAnimator.ofFloat(0, 1);
        mValueAnimator.setDuration(1000);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setRepeatMode(ValueAnimator.RESTART);

        // Red starts at 0, moves right to +1 by one third of the cycle, then moves left to -1 at
        // the end.
        final WaveInterpolator redInterpolator = new WaveInterpolator(0)
                .riseTo(1, 1000)
                .declineTo(-1, 3000);

        // Yellow goes from +1 down to -1 over the first two thirds, then back up to 0.
        final WaveInterpolator yellowInterpolator = new WaveInterpolator(1)
                .declineTo(-1, 2000)
                .riseTo(0, 3000);

        // Blue goes from -1 to +1 across the whole cycle.
        final WaveInterpolator blueInterpolator = new WaveInterpolator(-1)
                .riseTo(1, 3000);

        //进度更新监听
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Truncated to whole pixels; at fraction 0.5 the red curve gives 0.5, which is a
                // 45 px offset with margin 90.
                mOffsetRed = (int) (redInterpolator.getInterpolation(value) * mMargin);
                mOffsetYellow = (int) (yellowInterpolator.getInterpolation(value) * mMargin);
                mOffsetBlue = (int) (blueInterpolator.getInterpolation(value) * mMargin);
                invalidate();
            }
        });

        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // RESTART sends the fraction back to 0, so the flags return to their
                // start-of-cycle state: red shrinking from max, yellow fixed at min.
                isYellowMargin = false;
                isRedMargin = true;
            }
        });

        mValueAnimator.start();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling on detach stops the animator from invalidating a view that is no longer in a
        // window.
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawCircle(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //获取宽高
        mCenterX = w / 2;
        // Integer halves of the size; every circle is placed relative to this centre.
        mCenterY = h / 2;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // The flag is cleared first so that later attach or visibility calls do not restart the
        // animation.
        isPlaying = false;
        cancelAnimator();
    }

    /**
     * 恢复播放
     */
    public void resume() {
        isPlaying = true;
        startAnimator();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Starts only when VISIBLE and attached (non-null window token); INVISIBLE, GONE or a
        // detached view cancels. startAnimator still honours isPlaying.
        if (visibility == VISIBLE && getWindowToken() != null) {
            startAnimator();
        } else {
            cancelAnimator();
        }
    }

    /**
     * A piecewise linear curve through keyframes. Their times are absolute positions on one
     * timeline that starts at 0, so keyframes must be added in ascending time order.
     */
    public static class WaveInterpolator implements Interpolator {

        enum Action {
            DECLINE, RISE, KEEP
        }

        /**
         * The action tells how the curve gets from the previous keyframe's value to this value at
         * this time.
         */
        static class Keyframe {
            Action action;
            float value;
            int time;

            public Keyframe(Action action, float value, int time) {
                this.action = action;
                this.value = value;
                this.time = time;
            }
        }

        private final List<Keyframe> points = new ArrayList<>();

        public WaveInterpolator(float v) {
            points.add(new Keyframe(Action.KEEP, v, 0));
        }

        public WaveInterpolator declineTo(float value, int time) {
            points.add(new Keyframe(Action.DECLINE, value, time));
            return this;
        }

        /**
         * Repeats the previous value, so getInterpolation returns that value unchanged across this
         * segment.
         */
        public WaveInterpolator keepFor(int time) {
            Keyframe pre = points.get(points.size() - 1);
            points.add(new Keyframe(Action.KEEP, pre.value, time));
            return this;
        }

        public WaveInterpolator riseTo(float value, int time) {
            points.add(new Keyframe(Action.RISE, value, time));
            return this;
        }

        @Override
        public float getInterpolation(float input) {
            // The constructor always puts the first keyframe at time 0, so this is the last
            // keyframe's time; for red, input 0.5 maps to time 1500.
            int totalTime = points.get(points.size() - 1).time - points.get(0).time;
            int time = (int) (totalTime * input);

            // Gets the end keyframe of the segment that contains time; red at 1500 gets index 2,
            // the decline to -1.
            int index = findSegment(time);
            Keyframe preCurve = points.get(index);

            switch (preCurve.action) {
                case KEEP:
                    return preCurve.value;
                case DECLINE:
                    return interpolateDecline(points.get(index - 1), preCurve, time);
                case RISE:
                    return interpolateRise(points.get(index - 1), preCurve, time);
            }

            return input;
        }

        private float interpolateDecline(Keyframe start, Keyframe end, float time) {
            // time is a float, so this is float division. v is the part of the segment still left:
            // red at 1500, between 1 at 1000 and -1 at 3000, gives v = 1 - 500/2000 = 0.75 and dec
            // = 0.75 * 2 = 1.5, and adding the negative end value gives 0.5.
            float v = 1 - (time - start.time) / (end.time - start.time);
            float dec = v * (start.value - end.value);
            return end.value >= 0 ? dec : dec + end.value;
        }

        private float interpolateRise(Keyframe start, Keyframe end, float time) {
            // Yellow rising from -1 at 2000 to 0 at 3000, at time 2500: v = 0.5, rise = 0.5, and
            // adding the negative start value gives -0.5.
            float v = (time - start.time) / (end.time - start.time);
            float rise = v * (end.value - start.value);
            return start.value >= 0 ? rise : rise + start.value;
        }

        private int findSegment(int time) {
            int size = points.size();
            for (int i = 1; i < size; i++) {
                if (time <= points.get(i).time) {
                    return i;
                }
            }

            // Reached only when time is past every keyframe or only the first keyframe exists;
            // index 0 is KEEP, so its value is returned.
            return 0;
        }
    }
}
