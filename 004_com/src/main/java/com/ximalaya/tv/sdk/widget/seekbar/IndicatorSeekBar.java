package com.ximalaya.tv.sdk.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar whose indicator (its thumb) shows while the user seeks: by dragging, or by the keys
 * (setProgressCauseKeyEvent), and hides again; letting go tells the SeekBarChangeListener.
 */
public class IndicatorSeekBar extends AppCompatSeekBar {
    private static final long INDICATOR_HIDE_DELAY = 2000;

    private SeekBarChangeListener mSeekChangeListener;
    private final Runnable mHideIndicatorRunnable = this::hideIndicator;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideIndicator();
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showIndicator();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                hideIndicator();
                notifySeekStopped();
            }
        });
    }

    public void setOnSeekChangeListener(SeekBarChangeListener listener) {
        mSeekChangeListener = listener;
    }

    /**
     * Moves the progress as a seek key does: the indicator shows until the key is released.
     */
    public void setProgressCauseKeyEvent(float progress) {
        removeCallbacks(mHideIndicatorRunnable);
        showIndicator();
        setProgress(Math.round(progress));
    }

    /**
     * The seek key was released: the seek ends where the progress stands.
     */
    public void onKeyUpEvent() {
        hideIndicator();
        notifySeekStopped();
    }

    public void showIndicatorAndAutoHide() {
        showIndicator();
        removeCallbacks(mHideIndicatorRunnable);
        postDelayed(mHideIndicatorRunnable, INDICATOR_HIDE_DELAY);
    }

    public void hideIndicator() {
        if (getThumb() != null) {
            getThumb().mutate().setAlpha(0);
        }
        invalidate();
    }

    public void setSelectedState(boolean selected) {
        setSelected(selected);
    }

    private void showIndicator() {
        if (getThumb() != null) {
            getThumb().mutate().setAlpha(255);
        }
        invalidate();
    }

    private void notifySeekStopped() {
        if (mSeekChangeListener != null) {
            mSeekChangeListener.onSeekStopped(this);
        }
    }
}
