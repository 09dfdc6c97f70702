/*
 * Provides an AdPlayer that shows nothing and keeps no state: the constructors chain to the
 * three-argument one, every command returns at once, and both queries answer false.
 */
package com.renrofen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renrofen.libs.ad.ADPlayerCallBack;

public class AdPlayerView extends FrameLayout implements AdPlayer {
    public AdPlayerView(Context context) {
        this(context, null);
    }

    public AdPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void play() {

    }

    @Override
    public void pausePlay() {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setDataSource(String url) {

    }

    @Override
    public void setTotalTime(int duration) {

    }

    /**
     * Always false, because play() starts nothing.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setCallback(ADPlayerCallBack callback) {

    }
}
