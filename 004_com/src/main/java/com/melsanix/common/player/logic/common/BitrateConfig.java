/*
 * Counts playback stalls within a time window to judge whether the stream is stalling badly, and
 * forgets them after a stretch of steady play. Callers report stalls through addLoadCount and
 * playing time through addPlayCount, then ask isLoadLow and isLoadLowToast. isLoadLow also
 * restarts the window once it has expired.
 */
package com.melsanix.common.player.logic.common;

public class BitrateConfig {


    private static final int LOAD_NET_MAX = 6;   //卡顿次数达到此值，判定为卡顿严重
    private static final int LOAD_NET_TOAST = 3;  //卡顿次数等于此值时提示
    private static final int LOAD_TIME_MAX = 6000;  // 卡顿统计的时间窗口
    private static final int PLAY_TIME_MAX = 60;    //持续播放超过此值，则判断流畅播放


    private int playStartTime = 0;
    private long loadStartTime = 0;
    private int loadCount = 0;

    public static BitrateConfig getDefault() {
        return new BitrateConfig();
    }

    /**
     * Each stall clears the steady-play start and keeps the earliest stall time seen. A time of 0
     * leaves loadStartTime at 0, which makes both queries return false.
     */
    public void addLoadCount(long time) {
        this.loadCount++;
        this.playStartTime = 0;

        if (this.loadStartTime == 0) {
            this.loadStartTime = time;
        }
        if (time < this.loadStartTime) {
            this.loadStartTime = time;
        }

        LogUtil.i("卡顿了，记录卡顿时间:" + loadStartTime + "，第" + loadCount + "次");

    }

    /**
     * The first call records a start, and a later call more than 60 past it clears every counter;
     * for example, start 10 and time 71 resets them.
     */
    public void addPlayCount(int time) {
        if (this.playStartTime == 0) {
            this.playStartTime = time;
            return;
        }
        if (time - this.playStartTime > PLAY_TIME_MAX) {
            this.loadCount = 0;
            this.loadStartTime = 0;
            this.playStartTime = 0;
            LogUtil.i("判断一定流畅播放后，清除卡顿数据:" + this.playStartTime);
        }
    }

    public int getLoadCount() {
        return loadCount;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }


    public String getLogTest() {
        return "记录卡顿 :" + loadCount;
    }

    public int getPlayStartTime() {
        return playStartTime;
    }


    /**
     * Six or more stalls return true regardless of time. Otherwise a window older than 6000
     * restarts at time with the count at 0. For example, stalls at 1000, 2000 and 3000 followed by
     * isLoadLow(8000) give 7000 > 6000, so the count drops to 0 and false is returned.
     */
    public boolean isLoadLow(long time) {
        if (loadCount == 0 || loadStartTime == 0) {
            return false;
        }

        if (loadCount >= LOAD_NET_MAX) {
            return true;
        }

        LogUtil.i("卡顿:loadCount" + loadCount + ",nowVideoTime:" + time + ",loadStartTime:" + loadStartTime);

        if (time - loadStartTime > LOAD_TIME_MAX) {
            this.loadCount = 0;
            this.loadStartTime = time;
            LogUtil.i("判断是否已经超过卡顿统计时间，超过就重置");
        }
        return false;
    }

    /**
     * True only at exactly three stalls, so the prompt fires on one count rather than on every
     * later one.
     */
    public boolean isLoadLowToast() {
        if (loadCount == 0 || loadStartTime == 0) {
            return false;
        }
        return loadCount == LOAD_NET_TOAST;
    }


    public void resetLoad() {
        this.loadCount = 0;
        this.playStartTime = 0;
        this.loadStartTime = 0;
        LogUtil.i("卡顿重置");
    }
}
