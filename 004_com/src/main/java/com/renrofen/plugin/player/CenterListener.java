package com.renrofen.plugin.player;

/**
 * Callbacks from the player to its host. PlayerCenter calls doFinish when the content info is bad
 * or its type is unsupported.
 */
public interface CenterListener {
    /**
     * 关闭界面
     *
     * @param message 提示信息
     */
    void doFinish(String message);

    /**
     * 播放器释放
     */
    void onPlayerRelease();

    /**
     * 所有节目播放完成
     */
    void onAllPlayComplete();

    /**
     * 切换选集
     *
     * @param episodeId 选集id
     */
    void onEpisodeChange(int episodeId, int contentId);

    /**
     * 播放失败回调
     *
     * @param code:    错误码
     * @param message: 错误信息
     */
    void onCenterError(String code, String message);
}
