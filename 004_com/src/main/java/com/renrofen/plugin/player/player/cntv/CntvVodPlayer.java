package com.renrofen.plugin.player.player.cntv;

import android.text.TextUtils;

import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.plugin.player.screening.CntvErrorUtil;
import com.renrofen.plugin.player.screening.ProgramListener;
import com.renrofen.plugin.player.screening.ScreeningPlayModel;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class CntvVodPlayer implements ProgramListener{
    private static final String TAG = "CntvVod";
    public NewTVLauncherPlayerView playerView;
    /**
     * Position of the current id in playlist.programs; it is read by the play and report steps
     * after the asynchronous load returns.
     */
    private int episodeIndex;
    private CntvBean playlist;
    private ScreeningPlayModel programLoader;
    private int playMode;
    private PlayerCallback playerCallback;
    /**
     * Resume point in seconds, used only for the first program played after playVideo.
     */
    private int startPosition;
    private int bitrate;

    public CntvVodPlayer(NewTVLauncherPlayerView playerView) {
        this.programLoader = new ScreeningPlayModel(this);
        this.playerView = playerView;

    }

    @Override
    public void onVideoProgramLoaded(CntvVideoProgram program) {
        TvLogHelper.error(TAG,"onVideoCallBack: "+ program);
        // Play info is reported before validation, so it is also set when the program is null or
        // has no URL.
        reportPlayInfo(program);
        if(program==null||TextUtils.isEmpty(program.hls_url)){
            TvLogHelper.error(TAG,"onVideoCallBack: " +"url为空");
            CntvErrorUtil.publishUrlNotFoundError();
            return;
        }
        if("0".equals(program.copyright)){
            //为0代表没有版权
            showNoRights();
            CntvErrorUtil.publishNoCopyrightError();
            return;
        }
        playVodProgram(program);
    }

    @Override
    public void onLiveProgramLoaded(CntvLiveProgram program) {

    }

    @Override
    public void onPlayingEpgLoaded(CntvEpgInfo cntvEpgInfo) {

    }

    @Override
    public void onProgramListLoaded(CntvEpgInfo info) {

    }

    /**
     * Stops the view, shows an end hint that depends on the mode, and tells the callback that all
     * playback is complete.
     */
    private void showPlayEnd() {
        if (playerView != null) {
            playerView.stopPlay();
            // mode 2: a single stream URL is played
            if (playMode == 2) {
                playerView.setHintText("本集播放结束");
            }else {
                playerView.setHintText("播放已结束");
            }
        }
        if (playerCallback != null) {
            playerCallback.allPlayComplete(false, "播放已结束",playerView);
        }
    }

    private String getCurrentProgramId() {
        if (playlist != null && playlist.programs != null
                && episodeIndex >= 0 && episodeIndex < playlist.programs.size()) {
            return playlist.programs.get(episodeIndex);
        }
        // An index outside the playlist, or a missing playlist, gives an empty id.
        return "";
    }

    private void showNoRights(){
        if (playerView != null) {
            playerView.stopPlay();
            playerView.setHintText("没有版权,无法播放");
        }
    }
    /**
     * Notifies the callback of the episode change, updates the displayed names, then plays the HLS
     * URL plus the encrypted manifest URL when a manifest exists.
     */
    private void playVodProgram(CntvVideoProgram program) {
        if(playerCallback != null){
            playerCallback.onEpisodeChange(episodeIndex,0);
        }
        
        updateProgramName(program.title);
        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(4);
        videoDataStruct.setPlayUrl(program.hls_url);
        CntvVideoProgram.Mainifest manifest = program.manifest;
        if (manifest != null) {
            videoDataStruct.setHlsEnc2Url(manifest.hls_enc2_url);
        }
        // Seconds are turned into milliseconds, so a playTime of 90 resumes at 90000.
        videoDataStruct.setHistoryPosition(startPosition * 1000);
        videoDataStruct.setBitrate(bitrate);
        videoDataStruct.setProgramId(getCurrentProgramId());
        videoDataStruct.setTitle(program.title);
        playerView.play(videoDataStruct);
        // Cleared so the next episode in the playlist starts from the beginning.
        startPosition = 0;
    }

    /**
     * Direct-URL path: no program lookup is made, so there is no title and the URL goes only into
     * the encrypted HLS field.
     */
    private void playHlsUrl(String hlsUrl) {
        if(playerCallback != null){
            playerCallback.onEpisodeChange(episodeIndex,0);
        }
        updateProgramName("");
        VideoDataStruct videoDataStruct = new VideoDataStruct();
        videoDataStruct.setPlayType(0);
        videoDataStruct.setDataSource(4);
        videoDataStruct.setHlsEnc2Url(hlsUrl);
        videoDataStruct.setHistoryPosition(startPosition * 1000);
        videoDataStruct.setBitrate(bitrate);
        playerView.play(videoDataStruct);
        startPosition = 0;
    }

    /**
     * Resets and refills the static CntvPlayInfo with the current id, bitrate, CDN code, title,
     * URL and length; missing parts are left unset.
     */
    private void reportPlayInfo(CntvVideoProgram program) {
        CntvPlayInfo.resetPart();
        CntvPlayInfo.setPlayTypeVod();
        if (playlist != null) {
            List<String> programs = playlist.programs;
            if (programs != null && episodeIndex<programs.size()) {
                CntvPlayInfo.setCurrentUuid(playlist.programs.get(episodeIndex));
                CntvPlayInfo.setGuid(playlist.programs.get(episodeIndex));
            }
        }

        CntvPlayInfo.setBitrate(""+bitrate);
        if (program != null) {
            CntvPlayInfo.setCdnCode(program.hls_cdn_info != null ? program.hls_cdn_info.cdn_code : "");
            CntvPlayInfo.setTitle(program.title);
            CntvPlayInfo.setUrl(program.hls_url);
            if(program.video !=null){
                CntvPlayInfo.setLen(program.video.totalLength);
            }
        }
    }

    /**
     * Pushes the program name to the status, seek bar and loading views and clears the image and
     * loading hints.
     */
    private void updateProgramName(String name) {
        playerView.updatePlayStatus(6, episodeIndex, 0, name);
        playerView.setImageHint(0);
        playerView.setLoadingHint("");
        playerView.setSeekBarProgramName(name);
        playerView.setLoadingProgramName(name);
    }

    /**
     * An index equal to the playlist size means the last episode has finished, so the end screen
     * is shown instead of a request.
     */
    public void playEpisode(int index) {
        episodeIndex = index;
        if (episodeIndex == playlist.programs.size() && playerView != null) {
            showPlayEnd();
            return;
        }
        programLoader.requestVideoProgram(playlist.programs.get(episodeIndex));
    }

    /**
     * The playlist string is JSON for CntvBean; when it is empty, a one-item playlist holding the
     * url is built instead.
     */
    public void playVideo(String url, int playTime, String playlist, int bitrate, int playMode, PlayerCallback callback) {
        TvLogHelper.error(TAG,"playVideo : " + url + ",startTime:"+playTime+",+extra:"+playlist);
        playerCallback = callback;
        this.playMode = playMode;
        this.startPosition = playTime;
        this.bitrate = bitrate;
        if(playMode == 2){
            playHlsUrl(url);
        }else {
            if(!TextUtils.isEmpty(playlist)){
                this.playlist = JsonUtil.fromJson(playlist,CntvBean.class);
            }else {
                this.playlist = new CntvBean();
                this.playlist.programs = new ArrayList<>();
                this.playlist.programs.add(url);
            }
            if(this.playlist != null && this.playlist.programs != null){
                // The requested url is inserted at the front when absent, so ["a","b"] with url
                // "c" becomes ["c","a","b"] and episodeIndex becomes 0, while url "b" leaves the
                // list unchanged and gives index 1.
                if(!this.playlist.programs.contains(url)){
                    this.playlist.programs.add(0,url);
                }
                this.episodeIndex = this.playlist.programs.indexOf(url);
            }
            // The request uses url itself, so it still runs if JSON parsing gave no playlist.
            programLoader.requestVideoProgram(url);
        }
        TvLogHelper.error(TAG,"playVideo: ");
    }

    /**
     * 本集播放结束，播放下集
     */
    public void playNextOrEnd() {
        // In mode 2 no playlist is built by playVideo, so finishing the stream goes straight to
        // the end screen.
        if(playlist == null || playlist.programs == null){
            showPlayEnd();
            return;
        }
        // Stepping past the last id gives an index equal to the size, which playEpisode turns into
        // the end screen.
        playEpisode(++episodeIndex);
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Out-of-range indexes are ignored silently, so unlike playNextOrEnd, moving past either end
     * does nothing.
     */
    public void seekEpisode(int index) {
        if (playlist == null || playlist.programs == null || index < 0 || index>=playlist.programs.size()) {
            return;
        }
        playEpisode(index);
    }

    /**
     * At the last episode this has no effect, because seekEpisode rejects an index equal to the
     * size.
     */
    public void nextEpisode() {
        seekEpisode(episodeIndex + 1);
    }

    public void previousEpisode() {
        seekEpisode(episodeIndex - 1);
    }
}
