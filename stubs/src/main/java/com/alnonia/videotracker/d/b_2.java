/* Stand-in for the alnonia video tracker SDK (a video analytics service; its obfuscated core is not in the repo and no registry serves it): a play's tracker. Events are accepted and dropped: nothing is sent. */
package com.alnonia.videotracker.d;

import android.util.Log;

import com.alnonia.videotracker.c.d;

public class b_2 {
    private final String playType;

    public b_2(String playType) {
        this.playType = playType;
    }

    /** A new play begins. */
    public void a() {
        Log.d("VideoTracker", playType + ": begin");
    }

    /** A state change (preparing, playing, paused, buffering, seeking, stopped, error_end). */
    public void a(String state) {
        Log.d("VideoTracker", playType + ": " + state);
    }

    public void a(boolean prepared, d meta) {
        Log.d("VideoTracker", playType + ": prepared " + prepared);
    }

    public boolean a(String category, String description, String keyWord, int value) {
        return true;
    }

    public int b(String category, String description, String keyWord, int value) {
        return 0;
    }

    public boolean a(int code) {
        return true;
    }

    /** An error or keyword event. */
    public Boolean g(String keyWord) {
        Log.d("VideoTracker", playType + ": " + keyWord);
        return Boolean.TRUE;
    }
}
