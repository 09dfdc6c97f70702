/*
 * Receives the parsed CMS beans from ScreeningPlayModel, one method per request kind.
 * onLiveProgram, onVideoProgram and onEpgInfo get null when their request fails.
 */
package com.renrofen.plugin.player.screening;

import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;

/**
 * 用于接收CMS返回数据的回调接口
 */
public interface ScreeningResultListener {

    void onLiveProgram(CntvLiveProgram cntvLiveProgram);

    void onVideoProgram(CntvVideoProgram program);

    void onEpgInfo(CntvEpgInfo cntvEpgInfo);

    /**
     * Gets the same bean type as onEpgInfo, but it is fed by the schedule request.
     */
    void onEpgSchedule(CntvEpgInfo playerInfoTest);
}
