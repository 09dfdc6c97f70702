/* Stand-in for the alnonia video tracker SDK (a video analytics service; its core is not in the repo and no registry serves it): a play's tracker. Events are logged and dropped: nothing is sent. */
package com.alnonia.videotracker.play;

import android.util.Log;

import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;

public class Play {
    private final String playType;
    private VideoInfo videoInfo;
    private int nextEventId = 1;

    public Play(String playType, VideoInfo videoInfo) {
        this.playType = playType;
        this.videoInfo = videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void beginPerparing() {
        Log.d("VideoTracker", playType + ": preparing");
    }

    public void generalEndPerparing(boolean success, MetaInfo meta) {
        Log.d("VideoTracker", playType + ": prepared " + success);
    }

    public void onStateChanged(String state) {
        Log.d("VideoTracker", playType + ": " + state);
    }

    public void onError(String error) {
        Log.d("VideoTracker", playType + ": error " + error);
    }

    public void endPlay() {
        Log.d("VideoTracker", playType + ": end");
    }

    public void setVisibility(boolean visible) {
    }

    public boolean traceEvent(String event, String metric, String seg, int value) {
        return true;
    }

    public synchronized int beginEvent(String event, String metric, String seg, int value) {
        return nextEventId++;
    }

    public boolean endEvent(int id) {
        return id > 0 && id < nextEventId;
    }
}
