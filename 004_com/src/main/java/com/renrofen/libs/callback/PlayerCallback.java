/*
 * Host-side contract for a ProgramPlayer. Program change, overall completion, episode change and
 * click handling must be implemented. Try-see end, errors, fast seek, ad switching and view-angle
 * changes default to doing nothing.
 */
package com.renrofen.libs.callback;

import com.renrofen.ProgramPlayer;

/**
 * 播放页面总体状态
 */
public interface PlayerCallback {

    /**
     * 节目切换
     */
    void programChange();


    /**
     * 播放完毕时回调
     */
    void allPlayComplete(boolean realyComplete, String contentUUID, ProgramPlayer player);

    /**
     * 试看结束
     */
    default void trySeeEnd(boolean showTip, boolean isFull) {
        // 无需处理
    }

    /**
     * 是否由外部控制释放播放器
     */
    default boolean isOutControlReleasePlayer() {
        // Returning false by default leaves releasing the player to the player itself.
        return false;
    }

    /**
     * 播放相同节目时，依然触发切换节目操作
     * 例如 正在看的是第一集，通过发现列表播放播放页，选中的也是第一集
     */
    default boolean onEpisodeChangeToEnd() {
        // 无需处理
        return false;
    }

    /**
     * 点击播放显示控制栏
     */
    void onPlayerClick(ProgramPlayer player);

    void onEpisodeChange(int episodePosition, int episodeIndex);

    /**
     * The default drops the isLastOrNext flag and forwards to the two-argument overload, so
     * implementers that need only the position and index override that one.
     */
    default void onEpisodeChange(int episodePosition, int episodeIndex, boolean isLastOrNext) {
        onEpisodeChange(episodePosition, episodeIndex);
    }

    default boolean isOutControlComplete() {
        return false;
    }

    default void onLifeError(String code, String message) {

    }

    default void onFastChange(String action, int second) {
    }

    /**
     * 广告内通知切换到下一个广告/切回大内容
     */
    default void onFlowAdItemChange(int adItemIndex) {
        //无需通知，由播放器自控
    }

    /**
     * 视角转换
     * @param aEntry 视角
     */
    default void onLordMaticChange(int aEntry) {

    }

}
