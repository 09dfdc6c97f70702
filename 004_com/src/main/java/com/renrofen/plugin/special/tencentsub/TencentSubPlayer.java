/*
 * A sub player that loads content by the inherited contentType and contentId, then plays it as a
 * series, a program, a live channel or an alternate version. The constructor picks a loader,
 * either the TencentReqModel or the ContentContract presenter, and fixes playType. The loader
 * callbacks fill playInfo and call setActive(true), and until then play() refuses to run. play()
 * either plays at once or first takes the resume index and position from UserCenterService.
 * playCurrent then dispatches on playType. In live mode, the onComplete and onLiveError callbacks
 * fall back to the series video, and onPlayerRelease stores the resume point for the next play().
 */
package com.renrofen.plugin.special.tencentsub;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.lib.sensor.ISensorTarget;
import com.renrofen.lib.sensor.SensorDataSdk;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.player.DefaultPlayerConfig;
import com.renrofen.log.TvLogHelper;
import com.renrofen.plugin.special.subplayer.SubPlayerFactory;
import com.renrofen.plugin.special.player.model.TencentReqModel;
import com.renrofen.plugin.special.tencentcommon.TencentContentConverter;
import com.renrofen.usercenter.UserCenterService;

import java.util.ArrayList;

import tv.newtv.cboxtv.AppContext;

/**
 * 腾讯内容子播放器，根据内容类型选择剧集、节目、直播或多版本播放
 */
public class TencentSubPlayer extends BaseSubPlayer implements ContentContract.View, LiveListener {
    private static final String TAG = "TencentSubPlayer";

    private static final int PLAY_TYPE_NONE = 0; //未选择播放
    private static final int PLAY_TYPE_SERIES = 1;//剧集播放
    private static final int PLAY_TYPE_ALTERNATE = 2;//多版本播放
    private static final int PLAY_TYPE_PROGRAM = 3;//节目vod播放
    private static final int PLAY_TYPE_LIVE = 4;//直播


    private TencentReqModel reqModel = null;

    /**
     * Set once in the constructor. It stays PLAY_TYPE_NONE for an unsupported contentType, and
     * then playCurrent plays nothing.
     */
    private int playType = PLAY_TYPE_NONE;

    private SubPlayerFactory.SubPlayerParams subPlayerParams;

    private ContentContract.Presenter presenter;
    /**
     * Holds what the loader callbacks produced plus the resume point. index and position are
     * overwritten by the history callback, by onPlayerRelease, or by currentIndex from the series
     * loader.
     */
    private static class PlayInfo {
        TencentProgram program;
        TencentContent tencentContent;
        Content content;
        int index;
        int position;

    }

    private PlayInfo playInfo;

    public TencentSubPlayer(SubPlayerFactory.SubPlayerParams params, ViewGroup videoViewGroup) {
        super(params, videoViewGroup);
        // Starts inactive so that play() logs an error and returns until a loader callback calls
        // setActive(true).
        setActive(false);


        ISensorTarget sensorTarget = SensorDataSdk.getSensorTarget(videoViewGroup.getContext());
        if (sensorTarget != null) {
            // When params is present, both theme keys on the sensor target are reset to empty
            // strings.
            if (params != null) {
                sensorTarget.putValue("programThemeID", "");
                sensorTarget.putValue("programThemeName", "");
            }

        }

        // Each branch picks a loader and a playType. For example, TX-CS uses the request model
        // with PLAY_TYPE_SERIES and sends two requests, while TX-LB uses the presenter with
        // PLAY_TYPE_ALTERNATE.
        if (TextUtils.equals("TX-PS", contentType)) {
            //剧集id播放
            initReqModel();
            playType = PLAY_TYPE_SERIES;
            reqModel.getTencentPs(contentId, params);
        } else if (TextUtils.equals("TX-PG", contentType) || TextUtils.equals("TX-CP", contentType)) {
            //节目播放
            initReqModel();
            playType = PLAY_TYPE_PROGRAM;
            reqModel.getTencentProgram(contentId);
        } else if (TextUtils.equals("TX-TV", contentType)) {
            //频道播放
            initPresenter();
            playType = PLAY_TYPE_LIVE;
            presenter.getContent(contentId, true);
        } else if (TextUtils.equals("TX-CG", contentType)) {
            //剧集专辑
            initPresenter();
            playType = PLAY_TYPE_SERIES;
            presenter.getContent(contentId, true);
        } else if (TextUtils.equals("TX-CS", contentType)) {
            //播放剧集
            initReqModel();
            playType = PLAY_TYPE_SERIES;
            reqModel.getTencentCs(contentId, params, videoViewGroup.getContext());
            reqModel.getTencentPsCs(contentId, params);
        } else if (TextUtils.equals("TX-LB", contentType)) {
            //多版本播放
            initPresenter();
            playType = PLAY_TYPE_ALTERNATE;
            presenter.getContent(contentId, false);
        } else {
            TvLogHelper.error(TAG, "不支持的播放节目类型：" + contentType);
        }

    }

    /**
     * Returns seriessubId when series content has loaded, otherwise the programId of a loaded
     * program, otherwise an empty string. play() uses an empty result to skip the history lookup.
     */
    private String getContentId() {
        String resultId = "";
        if (playInfo != null) {
            if (playInfo.tencentContent != null) {
                resultId = playInfo.tencentContent.seriessubId;
            } else if (playInfo.program != null) {
                resultId = playInfo.program.data.programId;
            }
        }
        return resultId;
    }

    private void initPresenter() {
        // Created lazily and only once, so several branches or calls share one presenter until
        // release() destroys it.
        if (presenter == null) {
            presenter = new ContentContract.ContentPresenter(AppContext.getContext5(), this);
        }
    }

    private void initReqModel() {
        if (reqModel == null) {
            reqModel = new TencentReqModel(new TencentReqModel.TencentContentResultListener() {
                @Override
                public void onItemTencentContentResult(String programsetId, TencentContent tencentContent, int currentIndex) {
                    onTencentContentLoaded(programsetId, tencentContent, currentIndex);
                }

                @Override
                public void onTencentProgramResult(String programId, TencentProgram tencentProgram) {
                    // Program results for any other id are dropped, so only the requested
                    // contentId fills playInfo.
                    if (TextUtils.equals(contentId, programId)) {
                        onTencentProgramLoaded(programId, tencentProgram);
                    }
                }
            });
        }
    }

    /**
     * Marks the types whose presenter results are converted into TencentContent. TX-CG is in this
     * set but is played with PLAY_TYPE_SERIES.
     */
    private boolean isLiveType() {
        return "TX-CG".equals(contentType) || "TX-TV".equals(contentType);
    }

    /**
     * 应用播放历史中的进度并开始播放
     *
     * @param index    记录的索引
     * @param position 记录视频的位置
     */
    private void saveProgress(int index, int position) {
        // Stores the resume point from history before playCurrent reads it.
        playInfo.index = index;
        playInfo.position = position;
        //开始播放
        playCurrent();
    }

    /**
     * Reuses an existing playInfo, so position is kept while index is replaced by currentIndex.
     * programsetId is not used.
     */
    private void onTencentContentLoaded(String programsetId, TencentContent tencentContent, int currentIndex) {
        //剧集信息
        if (playInfo == null) {
            playInfo = new PlayInfo();
        }
        playInfo.index = currentIndex;
        playInfo.tencentContent = tencentContent;
        setActive(true);
    }

    private void onTencentProgramLoaded(String programId, TencentProgram tencentProgram) {
        //节目信息
        playInfo = new PlayInfo();
        playInfo.program = tencentProgram;
        setActive(true);
    }

    /**
     * 开始播放
     */
    private void playCurrent() {
        if (playInfo != null) {
            switch (playType) {
                case PLAY_TYPE_NONE:
                    break;
                case PLAY_TYPE_SERIES: {
                    //剧集播放
                    if (playInfo.tencentContent != null && player != null) {
                        player.playTencentVideo(playInfo.tencentContent, playInfo.index, playInfo.position, false, this);
                    }
                    break;
                }
                case PLAY_TYPE_PROGRAM: {
                    //节目播放
                    if (playInfo.program != null && player != null) {
                        player.playTencentProgram(playInfo.program, playInfo.position);
                    }
                    break;
                }
                case PLAY_TYPE_LIVE: {
                    //频道播放
                    if (!liveChecked) {
                        LiveInfo info = new LiveInfo(program.getTitle(), program.getVideo());
                        info.setContentType(program.getContentType());
                        info.setSubstanceId(program.getSubstanceid());
                        info.setSubstanceName(program.getSubstancename());
                        if (info.isLiveTime()) {
                            player.playLive(info, false, this);
                            return;
                        }
                        // Outside live time, the check is marked done so that later calls go
                        // straight to the video.
                        liveChecked = true;
                    }

                    if (playInfo.tencentContent != null && player != null) {
                        player.playTencentVideo(playInfo.tencentContent, playInfo.index, playInfo.position, false, this);
                    }
                    break;
                }
                case PLAY_TYPE_ALTERNATE: {
                    //多版本
                    if (playInfo.content != null && player != null) {
                        player.setSeriesInfo(playInfo.content);
                        player.playAlternate(playInfo.content.getContentID(), playInfo.content.getTitle(), playInfo.content.getAlternateNumber(), playInfo.content.getVipFlag());
                    }
                }
                break;
                default:
                    break;
            }
        }
    }


    @Override
    public void play() {
        super.play();
        if (!isActive()) {
            TvLogHelper.error(TAG, "player is not ready ");
            return;
        }

        // With no id there is nothing to look up, so playback starts from the stored index and
        // position. Otherwise the history callback passes its index and position to saveProgress,
        // which stores them and starts playback.
        if (TextUtils.isEmpty(getContentId())) {
            playCurrent();
        } else {
            //播放历史
            UserCenterService.INSTANCE.addTencentHistory(playInfo.tencentContent,
                    0, (index, position) -> saveProgress(index, position));
        }

    }

    @Override
    public void onPlayerRelease(DefaultPlayerConfig defaultPlayerConfig) {
        if (playInfo != null) {
            // Reads the player's index and position before the base release runs, so the next
            // play() resumes from that point.
            playInfo.index = player.getIndex();
            playInfo.position = player.getCurrentPosition();
        }
        super.onPlayerRelease(defaultPlayerConfig);
    }

    @Override
    public void release() {
        super.release();
        if (presenter != null) {
            // The presenter is nulled after destroy so that initPresenter would build a fresh one
            // if it were called again.
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Reset only by object creation. Once set, live playback is never tried again for this
     * instance.
     */
    private boolean liveChecked = false;

    @Override
    public void onComplete() {
        // When the live stream ends, playCurrent is sent to the video branch of the live case.
        liveChecked = true;
        playCurrent();
    }

    @Override
    public void onLiveError(String code, String desc) {
        // A live error takes the same fallback to the video as completion does.
        liveChecked = true;
        playCurrent();
    }

    public void onEmptyContent(Context context, String id) {

    }

    @Override
    public void onError(Context context, String code, String desc) {

    }

    @Override
    public void onContentResult(@NonNull String id, Content content) {
        if (playInfo == null) {
            playInfo = new PlayInfo();
        }
        // Live types accept only the requested id and are converted with index 0. Every other
        // presenter result, such as TX-LB, keeps the raw Content for alternate playback.
        if (isLiveType()) {
            if (!TextUtils.equals(contentId, id)) {
                return;
            }
            onTencentContentLoaded(id, TencentContentConverter.toTencentContent(content), 0);
        } else {
            playInfo.content = content;
            setActive(true);
        }
    }

    @Override
    public void onSubContentResult(String id, ArrayList<SubContent> result) {

    }

    @Override
    public void onTimeChange(String current, String end) {

    }
}
