package com.ximalaya.tv.sdk.helper;

import android.animation.ValueAnimator;

/**
 * A repeating animator that can be stopped and started again, paused and resumed.
 */
public class BeatAnimator {

    private final ValueAnimator mAnimator;

    public BeatAnimator(ValueAnimator animator) {
        mAnimator = animator;
    }

    public void setDuration(long duration) {
        mAnimator.setDuration(duration);
    }

    public void setRepeatCount(int count) {
        mAnimator.setRepeatCount(count);
    }

    public void setRepeatMode(int mode) {
        mAnimator.setRepeatMode(mode);
    }

    public void setStartDelay(long delay) {
        mAnimator.setStartDelay(delay);
    }

    public void addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        mAnimator.addUpdateListener(listener);
    }

    public void start() {
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    /** Stops at the start value. */
    public void stop() {
        mAnimator.cancel();
        mAnimator.setCurrentPlayTime(0);
    }

    public void pause() {
        mAnimator.pause();
    }

    public void resume() {
        mAnimator.resume();
    }

    public boolean isPause() {
        return mAnimator.isPaused();
    }

    public void cancel() {
        mAnimator.cancel();
    }

    public void removeAllListeners() {
        mAnimator.removeAllUpdateListeners();
        mAnimator.removeAllListeners();
    }

    public void release() {
        mAnimator.cancel();
        removeAllListeners();
    }

    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
