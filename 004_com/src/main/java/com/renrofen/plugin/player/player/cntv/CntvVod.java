package com.renrofen.plugin.player.player.cntv;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.screening.CntvErrorUtil;
import com.renrofen.plugin.player.screening.ScreeningCallBack;
import com.renrofen.plugin.player.screening.ScreeningPlayModel;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;

import java.util.ArrayList;

public class CntvVod implements ScreeningCallBack {

    private static final String TAG = "CntvVod";
    public NewTVLauncherPlayerView playerView;
    private CntvBean cntvBean;
    private int playIndex;
    /**
     * The model is given this object as its callback, so each getVideoParam request made here
     * returns through onVideoCallBack.
     */
    private ScreeningPlayModel model = new ScreeningPlayModel(this);
    /**
     * Start position in seconds, used only for the first program played after playVideo.
     */
    private int startTime;
    private int bitrate;
    private PlayerCallback playerCallback;

    public CntvVod(NewTVLauncherPlayerView playerView) {
        this.playerView = playerView;
    }

    public void playVideo(String programId, int startTime, String extend, int codeRate, PlayerCallback callback) {
        Log.e(TAG, "playVideo : " + programId + ",startTime:" + startTime + ",+extra:" + extend);
        playerCallback = callback;
        if (!TextUtils.isEmpty(extend)) {
            cntvBean = GsonUtil.fromjson(extend, CntvBean.class);
        } else {
            cntvBean = new CntvBean();
            cntvBean.programs = new ArrayList<>();
            cntvBean.programs.add(programId);
        }
        if (cntvBean != null && cntvBean.programs != null) {
            // An id missing from the list is put at the front, giving playIndex 0. An id already
            // in the list keeps its place, e.g. [a, b, c] with b gives playIndex 1. If the JSON
            // yields null or no programs, playIndex keeps its old value.
            if (!cntvBean.programs.contains(programId)) cntvBean.programs.add(0, programId);
            playIndex = cntvBean.programs.indexOf(programId);
        }
        this.startTime = startTime;
        bitrate = codeRate;
        model.getVideoParam(programId);// 获取视频播放地址，model回调onVideoCallBack
        Log.e(TAG, "playVideo: ");
    }

    /**
     * 获取到视频播放地址后开始播放
     */
    @Override
    public void onVideoCallBack(CntvVideoProgram video) {
        Log.e(TAG, "onVideoCallBack: " + video);
        // Runs before the null check, so play info is reset and refilled even when the response
        // has no usable URL.
        savePlayInfo(video);
        if (video != null && !TextUtils.isEmpty(video.hls_url)) {
            if ("0".equals(video.copyright)) {//如果等于0，则表示没有版权
                noCopyright();//没有版权,无法播放
                CntvErrorUtil.publishNoCopyrightFoundError();
                return;
            }
            playerView.updateVideoInfo("920005", "");
            play(video);
        } else {
            Log.e(TAG, "onVideoCallBack: url为空");
            CntvErrorUtil.publishUrlNotFoundError();
        }
    }

    @Override
    public void onLiveCallBack(CntvLiveProgram cntvLiveProgram) {

    }

    @Override
    public void onProgramListCallBack(CntvEpgInfo cntvEpgInfo) {

    }

    @Override
    public void onPlayingEpgCallBack(CntvEpgInfo cntvEpgInfo) {

    }

    private void play(CntvVideoProgram video) {
        if (playerCallback != null) {
            // Reports the current index to the callback before the player view gets the new
            // source.
            playerCallback.onEpisodeChange(playIndex, 0);
        }
        updateUI(video.title);
        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(4);
        videoDataStruct.setPlayUrl(video.hls_url);
        if (video.manifest != null) {
            videoDataStruct.setHlsEnc2Url(video.manifest.hls_enc2_url);
        }
        // Converts seconds to milliseconds, e.g. a startTime of 90 becomes a history position of
        // 90000.
        videoDataStruct.setHistoryPosition(startTime * 1000);
        videoDataStruct.setBitrate(bitrate);
        videoDataStruct.setProgramId(getProgramId());
        videoDataStruct.setTitle(video.title);
        playerView.play(videoDataStruct);
        // Clearing this makes every later episode start from the beginning instead of the first
        // program's resume point.
        startTime = 0;
    }

    private void updateUI(String title) {
        playerView.updatePlayStatus(6, playIndex, 0, title);
        playerView.setImageHint(0);
        playerView.setLoadingHint("");
        playerView.setSeekBarProgramName(title);
        // Called from play before startTime is cleared, so the loading view shows the resume
        // position of the first program.
        playerView.setLoadingProgramName(title, startTime * 1000);
    }

    public void playVodNext() {
        if (cntvBean == null || cntvBean.programs == null) {
            allComplete();
        } else {
            // No range check happens here. playIndex ends playback when the new index equals the
            // list size.
            playIndex(playIndex + 1);
        }
    }

    public void skipToNext() {
        skipToEpisode(playIndex + 1);
    }

    public void skipToPrevious() {
        skipToEpisode(playIndex - 1);
    }

    public void skipToEpisode(int episodeIndex) {
        if (cntvBean == null || cntvBean.programs == null) return;
        // Out-of-range indexes are ignored, so skipToPrevious at index 0 and skipToNext on the
        // last entry do nothing.
        if (episodeIndex >= 0 && episodeIndex < cntvBean.programs.size()) {
            playIndex(episodeIndex);
        }
    }

    public void playIndex(int episodeIndex) {
        playIndex = episodeIndex;
        // Only an index exactly one past the last entry ends playback. Any other value is passed
        // straight to get, so callers must keep it inside the list.
        if (playIndex == cntvBean.programs.size() && playerView != null) {
            allComplete();
            return;
        }
        model.getVideoParam(cntvBean.programs.get(playIndex));
    }

    private void allComplete() {
        if (playerView != null) {
            playerView.stopPlay();
            playerView.setHintText("播放已结束");
        }
        if (playerCallback != null) {
            playerCallback.allPlayComplete(false, "播放已结束", playerView);
        }
    }

    private void noCopyright() {
        if (playerView != null) {
            playerView.stopPlay();
            playerView.setHintText("没有版权,无法播放");
        }
    }

    private void savePlayInfo(CntvVideoProgram video) {
        CntvPlayInfo.resetPart();
        CntvPlayInfo.setPlayTypeVod();
        // The bound check stops a past-end index from reading the list. In that case the uuid and
        // guid are not set.
        if (cntvBean != null && cntvBean.programs != null && playIndex < cntvBean.programs.size()) {
            CntvPlayInfo.setCurrentUuid(cntvBean.programs.get(playIndex));
            CntvPlayInfo.setGuid(cntvBean.programs.get(playIndex));
        }
        CntvPlayInfo.setBitrate(bitrate + "");
        if (video != null) {
            CntvPlayInfo.setCdnCode(video.hls_cdn_info != null ? video.hls_cdn_info.cdn_code : "");
            CntvPlayInfo.setTitle(video.title);
            CntvPlayInfo.setUrl(video.hls_url);
            if (video.video != null) CntvPlayInfo.setLen(video.video.totalLength);
        }
    }

    /**
     * Changes only the stored value. It takes effect at the next play and savePlayInfo, not on the
     * stream already playing.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    private String getProgramId() {
        // Returns an empty string when there is no playlist or the index is outside it.
        if (cntvBean == null || cntvBean.programs == null) return "";
        return (playIndex >= 0 && playIndex < cntvBean.programs.size()) ? cntvBean.programs.get(playIndex) : "";
    }
}
