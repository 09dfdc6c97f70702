/*
 * Adds D-pad fast-forward and rewind to IndicatorSeekBar when enabled. Each left or right press
 * moves progress by a fixed step clamped to 0..max, unless already at that edge, and a delayed
 * runnable ends the drag 500 ms after the last press. An optional FastForwardIntercept hears each
 * start and end and can veto stepping.
 */
package com.ximalaya.tv.sdk.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.jaltalor.platform.utils.Logger;
import com.ximalaya.tv.sdk.helper.AccountHelper;

/**
 * 播放进度条
 */

public class PlayerSeekBar extends IndicatorSeekBar {

    private static final String TAG = PlayerSeekBar.class.getSimpleName();

    /**
     * 快进结束回调延时 ms
     */
    private static final int FAST_FORWARD_END_DELAY = 500;
    /**
     * 快进每次前进的进度
     */
    private long mFastForwardPeriodProgress = 15000;
    /**
     * 快进状态及拦截回调
     */
    private FastForwardIntercept mFastForwardIntercept;
    /**
     * 是否启用快进快退功能
     */
    private boolean mEnableFastForward = false;
    /**
     * Set by the first step and cleared by the end runnable. While it is set, key releases go to
     * onKeyUpEvent and the end-indicator check on right is skipped.
     */
    private boolean mIsDragging = false;

    public PlayerSeekBar(Context context) {
        this(context, null);
    }

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * It is posted after each press and removed before reposting, so it runs once, 500 ms after
     * the last press.
     */
    private final Runnable mFastForwardEndRunnable = this::endFastForward;

    private void endFastForward() {
        fastForwardState(false);
    }

    private void fastForwardState(boolean start) {
        mIsDragging = start;
        if (mFastForwardIntercept != null) {
            mFastForwardIntercept.onFastForwardStateChanged(start);
        }
    }

    private boolean isFastForwardIntercept() {
        return mFastForwardIntercept != null && mFastForwardIntercept.shouldIntercept();
    }

    /**
     * 设置快进快退的进度
     *
     * @param fastForwardProgress 快进快退的进度
     */
    private void setFastForwardProgress(long fastForwardProgress) {
        Logger.d(TAG, "setFastForwardProgress: fastForwardProgress = " + fastForwardProgress);
        // Adds the signed step to the current progress and clamps the result to 0..max. At 10000
        // with step -15000, the sum -5000 becomes 0. At 100000 with max 110000 and step 15000, the
        // sum 115000 becomes 110000.
        float progress = Math.min(Math.max(getProgress() + fastForwardProgress, 0.0F), getMax());
        Logger.d(TAG, "setFastForwardProgress: progress = " + progress);
        setProgressCauseKeyEvent(progress);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When fast-forward is disabled, every key event goes to the parent class unchanged.
        if (!mEnableFastForward) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // Any key release hides the indicator, whatever the key, and during a drag the release
            // is consumed here.
            hideIndicator();
            if (mIsDragging) {
                onKeyUpEvent();
                return true;
            }
        }
        int keyCode = event.getKeyCode();
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        Logger.d(TAG, "onKeyDown: isFastForwardIntercept()", isFastForwardIntercept());
                        if (isFastForwardIntercept()) {
                            break;
                        }
                        // Already at the start: progress is pinned to 0 and the end timer is
                        // rescheduled, but the drag flag is not raised.
                        if (getProgress() <= 0) {
                            setProgressCauseKeyEvent(0.0F);
                            removeCallbacks(mFastForwardEndRunnable);
                            postDelayed(mFastForwardEndRunnable, FAST_FORWARD_END_DELAY);
                            break;
                        }
                        fastForwardState(true);
                        setFastForwardProgress(-mFastForwardPeriodProgress);
                        // Cancelling before posting restarts the 500 ms wait on every repeat while
                        // the key is held, so the end fires only after presses stop.
                        removeCallbacks(mFastForwardEndRunnable);
                        postDelayed(mFastForwardEndRunnable, FAST_FORWARD_END_DELAY);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // At the end with no drag in progress, right shows the end indicator
                        // instead of stepping, when AccountHelper allows it.
                        if (!mIsDragging && getProgress() >= getMax() && AccountHelper.shouldShowEndIndicator()) {
                            showIndicatorAndAutoHide();
                            break;
                        }
                        if (isFastForwardIntercept()) {
                            break;
                        }
                        if (getProgress() >= getMax()) {
                            setProgressCauseKeyEvent((long) getMax());
                            removeCallbacks(mFastForwardEndRunnable);
                            postDelayed(mFastForwardEndRunnable, FAST_FORWARD_END_DELAY);
                            break;
                        }
                        fastForwardState(true);
                        setFastForwardProgress(mFastForwardPeriodProgress);
                        removeCallbacks(mFastForwardEndRunnable);
                        postDelayed(mFastForwardEndRunnable, FAST_FORWARD_END_DELAY);
                        break;
                    default:
                        return super.dispatchKeyEvent(event);
                }
                // Left and right presses are consumed even when intercepted or at an edge.
                return true;
            default:
                // Other actions for left and right, including releases outside a drag, are also
                // consumed, and other keys go to the parent class.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        break;
                    default:
                        return super.dispatchKeyEvent(event);
                }
                return true;
        }
    }

    public void setEnableFastForward(boolean enableFastForward) {
        mEnableFastForward = enableFastForward;
    }

    /**
     * Sets the step per press in progress units, 15000 by default, and the direction supplies the
     * sign.
     */
    public void setFastForwardPeriod(long fastForwardPeriodProgress) {
        mFastForwardPeriodProgress = fastForwardPeriodProgress;
    }

    public void setOnFastForwardIntercept(FastForwardIntercept fastForwardIntercept) {
        mFastForwardIntercept = fastForwardIntercept;
    }

    public interface FastForwardIntercept {

        void onFastForwardStateChanged(boolean start);

        /**
         * 是否拦截快进快退功能
         *
         * @return true: 拦截
         *         false: 不拦截
         */
        boolean shouldIntercept();
    }
}
