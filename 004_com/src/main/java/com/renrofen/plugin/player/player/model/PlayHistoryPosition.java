/*
 * Holds timestamps for a playback replay hint, compared in milliseconds against
 * System.currentTimeMillis(): when playback was prepared and when the hint was last shown.
 */
package com.renrofen.plugin.player.player.model;

public class PlayHistoryPosition {
    /**
     * 回看最大时间
     */
    public static final int REPLAY_TIME = 10 * 1000;
    /**
     * 显示回看提示的最大时间
     */
    public static final int SHOW_HINT_TIME = 60 * 1000;

    private long recordTime;
    private boolean hint;
    private long hintTime;
    private long preparedTime;

    public long getPreparedTime() {
        return preparedTime;
    }

    public void setPreparedTime(long preparedTime) {
        this.preparedTime = preparedTime;
    }

    public void setHint(boolean hint) {
        this.hint = hint;
        // Only a true value restamps the hint time; setHint(false) leaves the old stamp, so
        // canReplay may stay true for the rest of its 10 s.
        if (hint) {
            setHintTime(System.currentTimeMillis());
        }
    }

    public boolean isHint() {
        return hint;
    }

    public void setHintTime(long hintTime) {
        this.hintTime = hintTime;
    }

    public boolean canReplay() {
        // With hintTime still 0 the difference is far above 10 000 ms, so this is false until a
        // hint is stamped.
        return System.currentTimeMillis() - hintTime < REPLAY_TIME;
    }

    public boolean isShowTime() {
        // preparedTime must be a currentTimeMillis-based value; when it is still 0 this returns
        // false.
        return System.currentTimeMillis() - preparedTime < SHOW_HINT_TIME;
    }

}
