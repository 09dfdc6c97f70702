/*
 * Defines the contract a live data source offers to a timer, plus the callbacks it raises.
 */
package com.renrofen.live;

public interface LiveRefresh {
    void addListener(LiveListener2 listener);

    /**
     * 停止刷新
     */
    void stopRefresh(boolean callEndLive);

    /**
     * 切换到最新的
     */
    void switchToLatest();

    /**
     * 取消刷新
     */
    void cancel();

    /**
     * 立即刷新
     */
    void refresh();

    /**
     * 刷新已经开播
     */
    void startLive();

    /**
     * T is the payload type of refreshData. CmsLiveRefresh sends TencentLiveData and
     * TencentRaceLiveRefresh sends MatchBean.TxMatchContent.
     */
    interface LiveListener2<T> {

        void refreshError();

        void refreshData(T d);

        void refreshTime(long startTime, long endTime);

        void startLive();

        void endLive();
    }
}
