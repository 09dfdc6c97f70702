/*
 * Spins an image as a loading indicator, one full turn every 400 ms, repeated without end. init
 * swaps the image and rebuilds the rotation animator, and resumes it if it was running. startAnim
 * and stopAnim are guarded by a flag so repeated calls do nothing, and detaching from the window
 * stops the spin.
 */
package com.ximalaya.tv.sdk.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ximalaya.tv.sdk.R;

public class LoadingImageView extends AppCompatImageView {
    private ObjectAnimator animator;
    private boolean isAnimating = false;
    /**
     * Duration in milliseconds of one full 0 to 360 degree turn.
     */
    private long intervalTime = 400;

    public LoadingImageView(@NonNull Context context) {
        super(context);
        init(R.mipmap.play_loading);
    }

    public LoadingImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(R.mipmap.play_loading);
    }

    public LoadingImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(R.mipmap.play_loading);
    }

    public void init(int resId) {
        // Captured before stopAnim resets the flag, so a running spinner keeps spinning after its
        // image is swapped.
        boolean wasAnimating = isAnimating;
        // In the constructors the flag is still false, so the animator, not yet created, is never
        // touched.
        stopAnim();
        setImageResource(resId);
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(intervalTime);
        if (wasAnimating) {
            // Resumes with no delay, so the swap shows no pause in the spin.
            startAnim(0);
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    public void startAnim(long delayMillis) {
        if (!isAnimating) {
            animator.setStartDelay(delayMillis);
            animator.start();
            isAnimating = true;
        }
    }

    public void stopAnim() {
        if (isAnimating) {
            animator.cancel();
            isAnimating = false;
        }
    }
}
