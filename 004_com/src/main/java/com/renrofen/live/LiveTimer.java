package com.renrofen.live;

/**
 * 通过{@link LiveRefresh}接口, 维护刷新时间
 */
public interface LiveTimer {

    /**
     * Forwarded to the underlying LiveRefresh, so the listener receives its events directly.
     */
    void addListener(LiveRefresh.LiveListener2 listener);

    /**
     * 根据直播的起止时间, 设置直播状态及刷新时间
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    void scheduleRefresh(long startTime, long endTime);

    /**
     * 根据直播的起止时间, 设置直播状态及刷新时间, 并且立即刷新
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    void scheduleRefreshNow(long startTime, long endTime);

    /**
     * 取消刷新
     */
    void cancel();
}
