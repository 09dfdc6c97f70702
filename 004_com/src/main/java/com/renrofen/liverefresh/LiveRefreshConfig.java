/*
 * The end-side values repeat the start-side ones, and each second-stage threshold equals the
 * first-stage interval, 300.
 */
package com.renrofen.liverefresh;

/**
 * 直播刷新倒计时的时间阈值与刷新间隔
 */
public class LiveRefreshConfig {

    public static final int START_TIME = 1800;
    public static final int START_TIME_INTERVAL = 300;
    public static final int START_TIME2 = 300;
    public static final int START_TIME_INTERVAL2 = 60;

    public static final int END_TIME = 1800;
    public static final int END_TIME_INTERVAL = 300;
    public static final int END_TIME2 = 300;
    public static final int END_TIME_INTERVAL2 = 60;
}
