/*
 * A ProgressBar that, once its handler receives a message, polls PlayerViewManager every second
 * and copies the playback duration and position into its max and progress.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import com.renrofen.plugin.player.player.view.PlayerViewManager;

public class VideoProgressBar extends ProgressBar {
    public VideoProgressBar(Context context) {
        this(context,null);
    }

    public VideoProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Handler refreshHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message queues the next one 1000 ms later, so one initial message starts a
            // repeating once-a-second refresh.
            refreshHandler.sendEmptyMessageDelayed(0,1000L);
            int progress = PlayerViewManager.getInstance().getProgress();
            int duration = PlayerViewManager.getInstance().getDuration();
            Log.e("VideoProgressBar","开始刷新: "+progress+","+duration);
            // A zero duration skips the update, so the bar keeps its last values until the player
            // reports a length.
            if(duration != 0) {
                setMax(duration);
                setProgress(progress);
            }
        }
    };


}
