/*
 * Draws a row of rounded vertical bars that pulse as an audio playback indicator. The constructor
 * reads the attributes and builds one repeating animator per bar, each with its own start delay.
 * Each animation update stores that bar's height scale and requests a redraw. onMeasure divides
 * the width into equal bar widths, and drawWave pins each bar to the bottom edge and scales it
 * vertically. start and stop drive all animators together and record the status, and
 * onAttachedToWindow uses that status to start the bars again.
 */
package com.ximalaya.tv.sdk.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.ximalaya.tv.sdk.R;
import com.ximalaya.tv.sdk.helper.BeatAnimator;
import com.ximalaya.tv.sdk.helper.CollectionUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * @describe 音频播放状态波形显示
 */
public class MusicBeatingView extends View {


    private static final String TAG = MusicBeatingView.class.getSimpleName();

    /**
     * One-slot state array that getColorState refills on every draw, so it reports at most one
     * state at a time.
     */
    private final int[] mColorStateArray = new int[1];

    private final ColorStateList mWaveColor;
    private Paint mWavePaint;

    private int mViewH;
    private int mWaveW;
    private RectF[] mWaveRect;
    /**
     * Current vertical scale of each bar, written by the animator listeners and read by drawWave.
     */
    private float[] mWaveScales;
    // 波的条数
    private final int mWaveCount;

    // 波圆角
    private final int mWaveRound;

    // 波间距
    private final int mWaveSpace;

    // 波动画执行时长
    private final int mOnceAnimDuration;

    // 波出现的模式，有序，无序
    private final int mWaveMode;
    // 有序
    private static final int ORDERLY = 1;
    // 无序
    private static final int DISORDERLY = 2;

    /**
     * Changed only by setAnimatorStatus, and only when animators exist.
     */
    private int mStatus = STOP;

    // 开始状态
    private static final int START = 1;
    // 暂停状态
    private static final int STOP = 2;

    private List<BeatAnimator> mWaveAnimatorList;

    public MusicBeatingView(Context context) {
        this(context, null);
    }

    public MusicBeatingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MusicBeatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults are 4 bars, 6dp corners, 1000 ms per cycle, 3dp gaps and mode 2 (disorderly).
        // The wave color stays null when the attribute is absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MusicBeatingView);
        mWaveCount = typedArray.getInt(R.styleable.MusicBeatingView_mbv_wave_count, 4);
        mWaveRound = typedArray.getDimensionPixelSize(R.styleable.MusicBeatingView_mbv_wav_round, CollectionUtils.dpToPx(6.0f));
        mWaveColor = typedArray.getColorStateList(R.styleable.MusicBeatingView_mbv_wave_color);
        mOnceAnimDuration = typedArray.getInt(R.styleable.MusicBeatingView_mbv_once_anim_duration, 1000);
        mWaveSpace = typedArray.getDimensionPixelSize(R.styleable.MusicBeatingView_mbv_wave_space, CollectionUtils.dpToPx(3.0f));
        mWaveMode = typedArray.getInt(R.styleable.MusicBeatingView_mbv_wave_mode, 2);
        typedArray.recycle();

        // Must run after the attributes are read, because initWaveRect sizes its arrays from
        // mWaveCount.
        init();
    }


    private void updateWaveScale(int index, ValueAnimator animator) {
        mWaveScales[index] = (float) animator.getAnimatedValue();
        // postInvalidate rather than invalidate, so the redraw request is valid from any thread.
        postInvalidate();
    }

    private void createAnim() {
        mWaveAnimatorList = new LinkedList<>();
        long[] delays = getDelays();
        for (int i = 0; i < mWaveScales.length; i++) {
            // One cycle shrinks a bar from full scale to 20% and back over mOnceAnimDuration.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0.2f, 1);
            BeatAnimator waveAnimator = new BeatAnimator(valueAnimator);
            waveAnimator.setDuration(mOnceAnimDuration);
            waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
            // Delays are indexed modulo 4. With 6 bars in orderly mode, bars 4 and 5 reuse 100 ms
            // and 200 ms.
            waveAnimator.setStartDelay(delays[i % delays.length]);
            int finalI = i;
            waveAnimator.addUpdateListener(animation -> {
                updateWaveScale(finalI, animation);
            });
            mWaveAnimatorList.add(waveAnimator);
        }
    }

    /**
     * Focus wins over selected, which wins over pressed. With none of these, the slot holds -1,
     * and a null mWaveColor falls back to the paint's current color.
     */
    private int getColorState() {
        if (hasFocus()) {
            mColorStateArray[0] = android.R.attr.state_focused;
        } else if (isSelected()) {
            mColorStateArray[0] = android.R.attr.state_selected;
        } else if (isPressed()) {
            mColorStateArray[0] = android.R.attr.state_pressed;
        } else {
            mColorStateArray[0] = -1;
        }
        if (mWaveColor == null) {
            return mWavePaint.getColor();
        }
        return mWaveColor.getColorForState(mColorStateArray, mWaveColor.getDefaultColor());
    }

    private long[] getDelays() {
        // Any mode other than ORDERLY uses the interleaved delays. The orderly delays rise from
        // left to right.
        if (mWaveMode == ORDERLY) {
            return new long[]{100, 200, 300, 400};
        } else {
            return new long[]{100, 400, 200, 300};
        }
    }

    private void init() {
        // 初始化笔
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(getColorState());
        mWavePaint.setStyle(Paint.Style.FILL);

        // 初始化波坐标
        initWaveRect();
    }

    /**
     * Leaves mStatus untouched, so a view detached while beating restarts in onAttachedToWindow.
     */
    private void releaseAnimator() {
        if (mWaveAnimatorList == null || mWaveAnimatorList.isEmpty()) {
            return;
        }
        for (BeatAnimator waveAnimator : mWaveAnimatorList) {
            waveAnimator.release();
        }
    }

    private void resumeAnimator() {
        if (isBeating()) {
            start();
        }
    }

    private void setAnimatorStatus(int status) {
        if (mWaveAnimatorList == null || mWaveAnimatorList.isEmpty()) {
            return;
        }
        for (BeatAnimator waveAnimator : mWaveAnimatorList) {
            if (status == START) {
                waveAnimator.start();
            } else if (status == STOP) {
                waveAnimator.stop();
            }
        }
        // Skipped when the list is empty, so status only records a change that was applied.
        mStatus = status;
    }

    /**
     * 开始波动
     */
    public void start() {
        setAnimatorStatus(START);
    }

    /**
     * 停止波动
     */
    public void stop() {
        setAnimatorStatus(STOP);
    }

    /**
     * 是否处于波动状态
     */
    public boolean isBeating() {
        return mStatus == START;
    }

    /**
     * Does not reset mStatus, so isBeating still reports the last start or stop.
     */
    public void destroy() {
        if (mWaveAnimatorList == null || mWaveAnimatorList.isEmpty()) {
            return;
        }
        for (BeatAnimator beatAnimator : mWaveAnimatorList) {
            beatAnimator.cancel();
            beatAnimator.removeAllListeners();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAnimator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        mViewH = height;
        // Integer division drops the remainder. Width 100, gap 3 and 4 bars give (100 - 9) / 4 =
        // 22 px, leaving 3 px unused.
        mWaveW = (width - mWaveSpace * (mWaveCount - 1)) / mWaveCount;
    }


    void drawWave(Canvas canvas) {
        // The stride is bar width plus gap, so bar i starts at x = stride * i.
        for (int i = 0, spaceW = mWaveW + mWaveSpace; i < mWaveRect.length; i++) {
            // The rectangle spans y from -mViewH to 0. After translating down by mViewH, scaling
            // about the origin keeps the bottom fixed. Height 40 with scale 0.5 draws from 20 to
            // 40.
            mWaveRect[i].set(spaceW * i, -mViewH, spaceW * i + mWaveW, 0);
            // 画波
            canvas.save();
            canvas.translate(0, mViewH);
            canvas.scale(1, mWaveScales[i]);
            // The color is resolved on every draw, so focus or selection changes appear on the
            // next frame.
            mWavePaint.setColor(getColorState());
            canvas.drawRoundRect(mWaveRect[i], mWaveRound, mWaveRound, mWavePaint);
            canvas.restore();
        }
    }

    void initWaveRect() {
        mWaveRect = new RectF[mWaveCount];
        mWaveScales = new float[mWaveCount];

        Random random = new Random();
        for (int i = 0; i < mWaveCount; i++) {
            mWaveRect[i] = new RectF();
            // nextInt(3) yields 0 to 2, so each bar starts at 0.6, 0.7 or 0.8 until its animator
            // first updates it.
            mWaveScales[i] = (random.nextInt(3) + 6) / 10f;
        }
        // Must come after the arrays exist, because createAnim makes one animator per entry of
        // mWaveScales.
        createAnim();
    }

}
