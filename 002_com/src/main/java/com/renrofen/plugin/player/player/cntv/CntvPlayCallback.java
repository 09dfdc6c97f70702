package com.renrofen.plugin.player.player.cntv;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.screening.PlayerErrorPublisher;
import com.renrofen.plugin.player.screening.ScreeningPlayModel;
import com.renrofen.plugin.player.screening.ScreeningResultListener;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

public final class CntvPlayCallback implements ScreeningResultListener {
    public int bitrate;
    public int index;
    public CntvBean bean;
    public PlayerCallback callback;
    /**
     * Resume point in seconds. It is multiplied by 1000 for the view and the player, so 90 becomes
     * 90000 ms. It is cleared after each start, so only the next play resumes there.
     */
    public int startPosition;
    public ScreeningPlayModel reporter = new ScreeningPlayModel(this);
    public NewTVLauncherPlayerView playerView;

    public CntvPlayCallback(NewTVLauncherPlayerView view) {
        playerView = view;
    }


    @Override
    public void onLiveProgram(CntvLiveProgram callBack) {

    }

    @Override
    public void onVideoProgram(CntvVideoProgram callBack) {
        Log.e("CntvVod", "onVideoCallBack: " + callBack);
        CntvPlayInfo.resetPart();
        CntvPlayInfo.setPlayTypeVod();
        // The ids are recorded only when index lies inside the program list; otherwise they are
        // not set here.
        if (bean != null && bean.programs != null && index >= 0 && index < bean.programs.size()) {
            CntvPlayInfo.setCurrentUuid(bean.programs.get(index));
            CntvPlayInfo.setGuid(bean.programs.get(index));
        }
        CntvPlayInfo.setBitrate("" + bitrate);
        if (callBack != null) {
            // An absent CDN block is recorded as an empty code.
            CntvPlayInfo.setCdnCode(callBack.hls_cdn_info != null ? callBack.hls_cdn_info.cdn_code : "");
            CntvPlayInfo.setTitle(callBack.title);
            CntvPlayInfo.setUrl(callBack.hls_url);
            if (callBack.video != null) {
                CntvPlayInfo.setLen(callBack.video.totalLength);
            }
        }

        if (callBack != null && !TextUtils.isEmpty(callBack.hls_url)) {
            if ("0".equals(callBack.copyright)) {
                if (playerView != null) {
                    playerView.stopPlay();
                    playerView.setHintText("没有版权,无法播放");
                }
                PlayerErrorPublisher.publishNoCopyrightError();
                return;
            }

            playerView.updateVideoInfo("920005", "");
            if (callback != null) {
                callback.onEpisodeChange(index, 0);
            }

            String programName = callBack.title;
            playerView.updatePlayStatus(6, index, 0, programName);


            playerView.setImageHint(0);

            playerView.setLoadingHint("");

            playerView.setSeekBarProgramName(programName);

            playerView.setLoadingProgramName(programName, startPosition * 1000);

            VideoDataStruct videoDataStruct = new VideoDataStruct();
            videoDataStruct.setPlayType(0);
            videoDataStruct.setDataSource(4);
            videoDataStruct.setPlayUrl(callBack.hls_url);
            videoDataStruct.setHistoryPosition(startPosition * 1000);
            videoDataStruct.setBitrate(bitrate);
            videoDataStruct.setProgramId(index >= 0 && index < bean.programs.size() ? bean.programs.get(index) : "");
            videoDataStruct.setTitle(callBack.title);
            playerView.play(videoDataStruct);
            startPosition = 0;
        } else {
            // Reached for a null result as well as for an empty HLS URL.
            Log.e("CntvVod", "onVideoCallBack: url为空");
            PlayerErrorPublisher.publishUrlNotFoundError();
        }
    }

    @Override
    public void onEpgInfo(CntvEpgInfo epgInfo) {
    }

    @Override
    public void onEpgSchedule(CntvEpgInfo epgSchedule) {
    }

    /**
     * Stops the view with an end hint, then reports completion with false and the same text to
     * callback; each step skips a null target.
     */
    public void onPlayEnd() {
        if (playerView != null) {
            playerView.stopPlay();
            playerView.setHintText("播放已结束");
        }
        if (callback != null) {
            callback.allPlayComplete(false, "播放已结束", playerView);
        }
    }
}
