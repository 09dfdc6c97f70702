package com.renrofen.liverefresh;

/**
 * One live refresher: refresh fetches CMS data, cancel aborts it, and the start and end calls
 * notify the callbacks.
 */
public interface LiveRefresh {

    /**
     * 刷新
     */
    void refresh();

    /**
     * 取消，如果在请求中需要取消
     */
    void cancel();

    /**
     * 显示直播开始的toast
     */
    void showStartToast();

    /**
     * 直播开始
     */
    void startLive();

    /**
     * 直播结束
     *
     * @param isVideoEnd true-播放结束
     */
    void endLive(boolean isVideoEnd);

    /**
     * 添加callback
     */
    void addCallBack(CallBack callBack);

    /**
     * 回调接口
     */
    interface CallBack<T> {

        /**
         * cms刷新数据，需要用泛型指定特定页面的实体类
         */
        void refreshData(T t);

        /**
         * cms刷新数据后回调时间
         *
         * @param triggerTime 本次倒计时多久后触发
         * @param endTime     本次直播结束时间
         */
        void refreshTime(long triggerTime, long endTime);

        /**
         * 刷新出错回调
         */
        void refreshError();

        /**
         * 直播开始回调
         */
        void startLive();

        /**
         * 直播结束回调
         */
        void endLive();
    }
}
