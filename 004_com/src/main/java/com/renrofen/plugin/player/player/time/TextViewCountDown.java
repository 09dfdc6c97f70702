/*
 * Shows playback progress in a TextView as the current position and the duration joined by " / ",
 * with both values formatted by the same helper on each tick, and shows or hides that TextView.
 */
package com.renrofen.plugin.player.player.time;

import android.widget.TextView;

import com.renrofen.cms.util.PlayerTimeUtils;

public class TextViewCountDown extends CountDown<TextView> {

    public TextViewCountDown(TextView textView) {
        super(textView);
    }

    @Override
    protected void refresh(int currentPosition, int duration) {

        String time1 = PlayerTimeUtils.timeFormat2(currentPosition);
        String time2 = PlayerTimeUtils.timeFormat2(duration);

        t.setText(time1 + " / " + time2);
    }

    @Override
    protected void setVisibility(int visibility) {
        t.setVisibility(visibility);
    }

}
