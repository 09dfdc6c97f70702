package com.ximalaya.tv.sdk.widget.seekbar;

/**
 * Told when the user lets go of the seek bar: after a drag, or when the seek keys are released.
 */
public interface SeekBarChangeListener {

    void onSeekStopped(IndicatorSeekBar seekParams);
}
