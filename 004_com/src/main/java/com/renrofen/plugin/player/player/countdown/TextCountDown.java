/*
 * Shows playback progress as text in a TextView, written as current time, a slash and the total
 * time, each formatted by PlayerTimeUtils.timeFormat2. Visibility changes from the base loop go
 * straight to the same TextView.
 */
package com.renrofen.plugin.player.player.countdown;

import android.widget.TextView;

import com.renrofen.cms.util.PlayerTimeUtils;

public class TextCountDown extends CountDownBase<TextView> {

    public TextCountDown(TextView view) {
        super(view);
    }

    @Override
    protected void updateProgress(final int currentPosition, final int duration) {
        String currentTime = PlayerTimeUtils.timeFormat2(currentPosition);
        String totalTime = PlayerTimeUtils.timeFormat2(duration);
        target.setText(currentTime + " / " + totalTime);
    }

    @Override
    protected void setVisibility(int visibility) {
        target.setVisibility(visibility);
    }

    /**
     * Both full-screen overrides only call the base version and add nothing.
     */
    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
    }

    @Override
    public void exitFullScreen(boolean small) {
        super.exitFullScreen(small);
    }


}
