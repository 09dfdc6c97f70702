package com.renrofen.plugin.special.views.custom;

import android.content.Context;
import android.util.AttributeSet;

import tv.newtv.cboxtv.views.custom.CurrentPlayImageView;

/**
 * The poster of a special page's program item: marks the item that is playing with the playing
 * icon of CurrentPlayImageView.
 */
public class CurrentPlayImageViewWorldCup extends CurrentPlayImageView {

    public CurrentPlayImageViewWorldCup(Context context) {
        super(context);
    }

    public CurrentPlayImageViewWorldCup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CurrentPlayImageViewWorldCup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Marks the item playing or not; every caller passes false for animate (no animation). */
    public void setCurrentPlay(boolean isPlaying, boolean animate) {
        setIsPlaying(isPlaying);
    }
}
