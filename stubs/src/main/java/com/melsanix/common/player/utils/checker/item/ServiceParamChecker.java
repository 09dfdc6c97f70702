/* Stand-in for the melsanix (Maiduidui) player SDK's missing parts (the partner library is not in the repo and no registry serves it): checks that the play service answered with the parameters the player needs. */
package com.melsanix.common.player.utils.checker.item;

import android.text.TextUtils;

import com.melsanix.common.player.control.VideoInfoHandler;
import com.melsanix.common.player.model.SdkInitModel;
import com.melsanix.common.player.model.VideoInfoRspModel;

public final class ServiceParamChecker {
    private final VideoInfoRspModel videoInfo;
    private final SdkInitModel initModel;
    private final VideoInfoHandler handler;

    public ServiceParamChecker(VideoInfoRspModel videoInfo, SdkInitModel initModel, VideoInfoHandler handler) {
        this.videoInfo = videoInfo;
        this.initModel = initModel;
        this.handler = handler;
    }

    public int getCode() {
        return 20003;
    }

    /** The failure's message, or null when the parameters are complete. */
    public String check() {
        if (initModel == null || TextUtils.isEmpty(initModel.getApp_id()) || TextUtils.isEmpty(initModel.getEpisodeNo())) {
            return "sdk init params missing";
        }
        if (videoInfo == null) {
            return "service params missing";
        }
        if (handler == null || handler.getPlayInfoListByLanguageType(handler.languageType).isEmpty()) {
            return "service has no video";
        }
        return null;
    }
}
