package com.renrofen.plugin.player.screening;

/**
 * <p>描述：用于向CMS请求数据的接口</p>
 */
public interface ScreeningRequestSender {
    /**
     * 请求直播正在播放的节目
     *
     * @param channelId 频道id
     */
    void requestLiveProgram(String channelId);

    /**
     * 请求EPG信息
     * @param programId 节目id
     */
    void requestEpgInfo(String programId);

    /**
     * 请求EPG节目表
     * @param channelId 频道id
     */
    void requestEpgSchedule(String channelId);
}
