/*
 * Countdown contract: calculate() takes start and end times, addCallBack attaches listeners, and
 * cancel() stops it.
 */
package com.renrofen.liverefresh;

public interface Time {

    void calculate(long startTime, long endTime);

    /**
     * 添加刷新回调
     */
    void addCallBack(LiveRefresh.CallBack callBack);

    /**
     * 取消倒计时
     */
    void cancel();
}
