/*
 * Keeps a saved playback position together with timestamps that decide whether a resume hint and a
 * replay prompt may still show. preparedTime has to be set when playback actually starts; until
 * then isShowTime compares against zero and reports false. setHint(true) stamps hintTime with the
 * current clock, and canReplay then reports whether less than REPLAY_TIME has passed since that
 * stamp.
 */
package com.renrofen.plugin.player.player.model;

/**
 * 缓存播放进度的model
 * mHistoryPostion 播放记录的进度
 * preparedTime Prepared时间戳，用于判断是否超过SHOW_HINT_TIME显示时长
 */

public class PlayHistoryPosition {


    // 重播窗口显示的时间
    public static final int REPLAY_TIME = 5 * 1000;
    // 提示重播的时间
    public static final int SHOW_HINT_TIME = 60 * 1000;

    private int mHistoryPostion;//播放记录的进度
    private long preparedTime;//真正开始播放时的预置时间戳
    private long recordTime;
    private long hintTime;//显示提示时的时间戳
    private boolean hint;//提示回看是否已经播放

    public PlayHistoryPosition(int historyPostion) {
        mHistoryPostion = historyPostion;
    }

    public int getmHistoryPostion() {
        return mHistoryPostion;
    }

    public void setmHistoryPostion(int mHistoryPostion) {
        this.mHistoryPostion = mHistoryPostion;
    }

    public long getPreparedTime() {
        return preparedTime;
    }

    public void setPreparedTime(long preparedTime) {
        this.preparedTime = preparedTime;
    }

    public boolean isHint() {
        return hint;
    }

    public void setHint(boolean hint) {
        this.hint = hint;

        // Only a true value refreshes hintTime; setting false keeps the old stamp, so canReplay
        // can stay true for the rest of its window.
        if (this.hint) {
            setHintTime(System.currentTimeMillis());
        }
    }

    public void setHintTime(long hintTime) {
        this.hintTime = hintTime;
    }

    /**
     * True while less than 60 000 ms have passed since preparedTime; e.g. prepared at T gives true
     * at T+59 999 and false at T+60 000.
     */
    public boolean isShowTime() {
        return System.currentTimeMillis() - preparedTime < SHOW_HINT_TIME;
    }

    /**
     * With hintTime still 0 this is false; after setHint(true) at T it is true at T+4 000 and
     * false from T+5 000.
     */
    public boolean canReplay() {
        return System.currentTimeMillis() - hintTime < REPLAY_TIME;
    }
}
