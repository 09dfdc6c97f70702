/*
 * Wraps an ITVKMediaPlayer behind the KttvIMediaPlayer interface: most calls go straight through,
 * and each listener is wrapped in a forwarder bound to this proxy. Opening by video info first
 * validates the request. It then enriches the caller's KttvPlayerVideoInfo with request parameters
 * and login cookies, converts it with MediaInfoConverter and opens the TVK player. The enriched
 * info and user info are kept for later definition, frame-rate and adaptive switches. Failures and
 * extension events are posted to the common thread handler and delivered only if the play id they
 * carry still matches the current one and the player is marked active; stop sends a stop report
 * when a start report was made and then clears per-play state.
 */
package com.tencent.ktsdk.mediaplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ktsdk.common.account.AccountCredential;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.db.AccountPlayerSource;
import com.tencent.ktsdk.common.config.ConfigCounter;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.frequency.FrequencyCallMng;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.PreloadInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.mediaplayer.listener.PlayerEventDispatcher;
import com.tencent.ktsdk.mediaplayer.listener2.AdClickListener;
import com.tencent.ktsdk.mediaplayer.listener2.CaptureImageListener;
import com.tencent.ktsdk.mediaplayer.listener2.CompletionForwarder;
import com.tencent.ktsdk.mediaplayer.listener2.DefSelfAdaptiveListener;
import com.tencent.ktsdk.mediaplayer.listener2.ErrorForwarder;
import com.tencent.ktsdk.mediaplayer.listener2.GetUserInfoListener;
import com.tencent.ktsdk.mediaplayer.listener2.LiveStreamInfoListener;
import com.tencent.ktsdk.mediaplayer.listener2.LogoPositionListener;
import com.tencent.ktsdk.mediaplayer.listener2.MidAdListener;
import com.tencent.ktsdk.mediaplayer.listener2.NetVideoInfoListener;
import com.tencent.ktsdk.mediaplayer.listener2.PermissionTimeoutForwarder;
import com.tencent.ktsdk.mediaplayer.listener2.PostRollAdListener;
import com.tencent.ktsdk.mediaplayer.listener2.PreAdListener;
import com.tencent.ktsdk.mediaplayer.listener2.SeekCompleteForwarder;
import com.tencent.ktsdk.mediaplayer.listener2.VideoPreparedForwarder;
import com.tencent.ktsdk.mediaplayer.listener2.VideoPreparingForwarder;
import com.tencent.ktsdk.mediaplayer.listener2.VideoSizeChangedForwarder;
import com.tencent.ktsdk.preload.PreloadInstance;
import com.tencent.ktsdk.report.MtaSdkUtils;
import com.tencent.ktsdk.report.IrsIvtDataReport;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerState;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Open, stop, the error and ext-info listener setters, getPlayId, setPlayerActive and the two
 * queued-task handlers all run under this object's monitor, so a queued stop or ext-info event
 * cannot interleave with an open that changes playId2.
 */
public class KttvMediaPlayerProxy implements KttvIMediaPlayer {


    /**
     * Created with this proxy in the constructor, so it is available through getInnerHelper before
     * any open or listener call.
     */
    protected final PlayerEventDispatcher innerHelper;
    // 当前正在播放的视频信息
    public KttvPlayerVideoInfo videoInfo;
    public  boolean isPreloaded = false;
    // 监听vip付费
    public KttvIMediaPlayer.OnPlayerVipChargeListener vipChargeListener = null;
    public boolean isSeeking = false;
    public boolean isPaused = false;
    public long lastPosition = 0;
    /**
     * Fallback definition used by switchFps and switchSelfAdaptive when the caller passes an empty
     * one; switchDefReopen does not use it.
     */
    public String defaultDefinition = "";
    /**
     * Start offset in ms of the current open; openMediaPlayerParamHandle reads it for the preview
     * parameter, and stop resets it to 0.
     */
    public long startPosition = 0;
    /**
     * stop sends the IRS stop report only while this is true and then clears it.
     */
    public boolean isReportStarted = false;

    // 以下都是内部使用
    private KttvIMediaPlayer.OnErrorListener errorListener;
    private KttvIMediaPlayer.OnExtInfoListener extInfoListener;
    /**
     * When non-empty, replaces the definition passed to openMediaPlayer; it stays in effect until
     * setDefinitionOverride sets it to an empty string or null.
     */
    private String definitionOverride = "";
    /**
     * Counts opens that reached the TVK player, starting at 0. Queued stop and ext-info tasks
     * carry the value read when they were posted, and they are dropped if it has changed by the
     * time they run.
     */
    private int playId2 = 0;
    /**
     * Gate set through setPlayerActive; while it is false, queued stops and ext-info events are
     * logged and dropped.
     */
    private boolean playerActive = false;
    private final ITVKMediaPlayer tvkPlayer;

    /**
     * Video info from the last openMediaPlayerParamHandle call that got past the null and rotate
     * checks; the fps, adaptive and reopen switches mutate it and send it again.
     */
    private KttvPlayerVideoInfo lastVideoInfo;
    /**
     * User info stored together with lastVideoInfo; updateUserInfo changes only tvkUserInfo, not
     * this field.
     */
    private KttvUserInfo userInfo;

    /**
     * Converted forms made at open; switchDefinition(String) edits tvkVideoInfo in place and needs
     * both of these to be non-null.
     */
    private TVKPlayerVideoInfo tvkVideoInfo;
    private TVKUserInfo tvkUserInfo;

    private ITVKVideoViewBase videoView;
    /**
     * Held weakly so the proxy does not keep the activity alive; getPlayActivity returns null once
     * it has been collected.
     */
    private WeakReference<Activity> playActivityRef;

    public KttvMediaPlayerProxy(ITVKMediaPlayer impl,
                                ITVKVideoViewBase videoView) {
        this.tvkPlayer = impl;
        this.videoView = videoView;
        this.innerHelper = new PlayerEventDispatcher(this);
    }

    /**
     * Copies the current account credential, the vid and the definition into preload request
     * objects and passes them to the SDK preload instance if one exists. Any Throwable, including
     * one from a null credential, is logged and swallowed, so a preload problem never makes an
     * open fail.
     */
    private void updatePreloadTask(String vid, String vt) {

        try {
            // Built fresh on each call; vidDef carries the definition actually used for the open,
            // not the caller's original one.
            PreloadInterface.VideoInfo videoInfo = new PreloadInterface.VideoInfo();
            videoInfo.vid = vid;
            videoInfo.vidDef = vt;

            PreloadInterface.AccountInfo accountInfo = new PreloadInterface.AccountInfo();
            AccountCredential credential = AccountManager.getInstance().getCredential();
            accountInfo.ktLogin = credential.ktLogin;
            accountInfo.openId = credential.openId;
            accountInfo.accessToken = credential.accessToken;
            accountInfo.vuserid = credential.vuserid;
            accountInfo.vuSession = credential.vusession;

            // 更新预加载
            PreloadInstance preloadIns = (PreloadInstance) TvTencentSdk.getInstance().getPreloadObj();
            if (null != preloadIns) {
                preloadIns.checkPreloadOpenPlayer(videoInfo, accountInfo);
            }
        } catch (Throwable ex) {
            CommonLog.info("KTTV_IMediaPlayerInstance", "preloadIns.updatePreloadTask Exception:" + ex.toString());
        }
    }


    /**
     * The listener is neither stored nor forwarded, so no CDN fetch events ever reach it.
     */
    @Override
    public void setTsCdnFetchListener(OnTsCdnFetchListener listener) {
        // 不用做啥
    }

    public float getAudioGain() {
        return tvkPlayer.getAudioGainRatio();
    }

    @Override
    public int captureImageInTime(int a, int b) throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
        return tvkPlayer.captureImageInTime(a, b);
    }


    /**
     * These read-only queries forward straight to the TVK player, with no caching or state checks
     * in this class.
     */
    @Override
    public long getAdCurrentPosition() {
        return tvkPlayer.getAdCurrentPosition();
    }


    @Override
    public float getBufferPercent() {
        return tvkPlayer.getBufferPercent();
    }


    @Override
    public long getCurrentPosition() {
        return tvkPlayer.getCurrentPosition();
    }


    @Override
    public int getDownloadSpeed(int a) {
        return tvkPlayer.getDownloadSpeed(a);
    }


    @Override
    public long getDuration() {
        return tvkPlayer.getDuration();
    }


    @Override
    public boolean getOutputMute() {
        return tvkPlayer.getOutputMute();
    }


    @Override
    public long getPlayedTime() {
        return tvkPlayer.getPlayedTime();
    }


    @Override
    public String getStreamDumpInfo() {
        return tvkPlayer.getStreamDumpInfo();
    }


    @Override
    public int getVideoHeight() {
        return tvkPlayer.getVideoHeight();
    }


    @Override
    public int getVideoWidth() {
        return tvkPlayer.getVideoWidth();
    }


    @Override
    public boolean isADRunning() {
        return tvkPlayer.isADRunning();
    }


    @Override
    public boolean isAdMidPagePresent() {
        return tvkPlayer.isAdMidPagePresent();
    }

    @Override
    public boolean isContinuePlaying() {
        return tvkPlayer.isContinuePlaying();
    }


    @Override
    public boolean isNeedPlayPostRollAd() {
        return tvkPlayer.isNeedPlayPostRollAd();
    }


    @Override
    public boolean isPausing() {
        return tvkPlayer.isPausing();
    }


    @Override
    public boolean isPlaying() {
        return tvkPlayer.isPlaying();
    }


    @Override
    public boolean isPlayingAD() {
        return tvkPlayer.isPlayingAD();
    }


    @Override
    public void onClickPause() {
        tvkPlayer.onClickPause();
    }


    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return tvkPlayer.onKeyEvent(keyEvent);
    }


    @Override
    public void onSkipAdResult(boolean a) {
        tvkPlayer.onSkipAdResult(a);
    }


    @Override
    public boolean onTouchEvent(View v, MotionEvent e) {
        return tvkPlayer.onTouchEvent(v, e);
    }


    /**
     * Rejects the request when frequency control trips or a required id is empty. Each rejection
     * posts a stop with the current playId2 and returns before any state changes, so the stop
     * targets the play already running: if that play is active, it is paused, the error is
     * reported and it is stopped. Example: playId2 is 3 and the vid check fails, so a stop for 3
     * is posted; if another open succeeds first, playId2 becomes 4 and the queued stop is skipped.
     */
    @Override
    public synchronized void openMediaPlayer(KttvUserInfo userInfo,
                                             KttvPlayerVideoInfo videoInfo,
                                             String defn,
                                             long startPositionMs,
                                             long playerType
    ) {

        // Checked first, so an over-frequent call is refused even when the video info is valid;
        // the error info built here is delivered later, on the common thread handler.
        if (FrequencyCallMng.getInstance().checkFrequency("media_player_open")) {
            postStopPlayRunnable(playId2, new PlayerErrorInfo(
                    -100, 66999,
                    0, "frequency control", null));
            return;
        }

        // The three id checks run in the order live vid, vod vid, pid and share the same codes;
        // only the detail text tells them apart.
        if (PlayerUtils.isLiveVidEmpty(videoInfo)) {
            postStopPlayRunnable(playId2,
                    new PlayerErrorInfo(
                            50200, 111002,
                            0, "vid parameter is empty", null));
            return;
        }
        if (PlayerUtils.isVodVidEmpty(videoInfo)) {
            postStopPlayRunnable(playId2, new PlayerErrorInfo(
                    50200, 111002,
                    0, "sid parameter is empty", null));
            return;
        }
        if (PlayerUtils.isPidEmpty(videoInfo)) {
            postStopPlayRunnable(playId2, new PlayerErrorInfo(
                    50200, 111002,
                    0, "pid parameter is empty", null));
            return;
        }

        // Example: defn "a" with definitionOverride "b" opens with "b", and with an empty override
        // it opens with "a". The chosen value, not defn, drives the defnsrc, pay and preview
        // parameters and the preload update.
        String openDef = defn;
        if (!TextUtils.isEmpty(definitionOverride)) {
            openDef = definitionOverride;
        }
        // Assigned before openMediaPlayerParamHandle, which reads startPosition for the preview
        // parameter.
        startPosition = startPositionMs;

        CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer openDef:" + openDef + ", def:" + defn + ", startPosition:" + startPosition + ", skipEnd:" + playerType);
        if (null != videoInfo) {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer vid:" + videoInfo.getVid() + ", cid:" + videoInfo.getCid() + ", playType:" + videoInfo.getPlayType());
        }
        // Must run before the conversions below. It adds extra request parameters, the report map
        // and the rewritten login to videoInfo and userInfo in place, and MediaInfoConverter only
        // sees them if they are already set.
        openMediaPlayerParamHandle(userInfo, videoInfo, openDef);

        // Stored for stop, which reads its vid and cid for the stop report.
        this.videoInfo = videoInfo;
        tvkUserInfo = MediaInfoConverter.convertUserInfo(userInfo);
        tvkVideoInfo = MediaInfoConverter.convertPlayerVideoInfo(videoInfo);
        tvkPlayer.openMediaPlayer(UniSDKShell.getContext(), tvkUserInfo, tvkVideoInfo, openDef, startPositionMs, playerType);

        // Info-based opens clear compat mode; both URL overloads set it instead.
        PlayerUtils.clearPlayerCompatMode(this);
        // Incremented only after the TVK open call returns; if that call throws, playId2 stays
        // unchanged.
        playId2++;
    }

    /**
     * Opens a bare URL without video or user info. No parameter handling runs, and videoInfo,
     * lastVideoInfo, tvkVideoInfo and tvkUserInfo keep their earlier values, so stop and
     * switchDefinition(String) still see those.
     */
    @Override
    public synchronized void openMediaPlayerByUrl(String url, long startPositionMs, long playerType) {
        if (TextUtils.isEmpty(url)) {
            postStopPlayRunnable(playId2, new PlayerErrorInfo(
                    50200, 111002,
                    0, "url parameter is empty", null));
            return;
        }
        tvkPlayer.openMediaPlayerByUrl(UniSDKShell.getContext(), url, "", startPositionMs, playerType);

        PlayerUtils.setPlayerCompatMode(this);
        playId2++;
    }


    @Override
    public void pause() {
        tvkPlayer.pause();
    }


    /**
     * Releases only the TVK player; videoInfo, playId2 and the listeners held here are not reset.
     */
    @Override
    public synchronized void release() {
        tvkPlayer.release();
    }


    @Override
    public void removeAdMidPagePresent() {
        tvkPlayer.removeAdMidPagePresent();
    }


    @Override
    public void seekForLive(long playTimeMs) {
        tvkPlayer.seekForLive(playTimeMs);
    }


    @Override
    public void seekTo(int playTimeMS) {
        tvkPlayer.seekTo(playTimeMS);
    }


    @Override
    public void setAudioGainRatio(float audioGainRatio) {
        tvkPlayer.setAudioGainRatio(audioGainRatio);
    }

    @Override
    public void setLoopback(boolean isLoop) {
        tvkPlayer.setLoopback(isLoop);
    }

    /**
     * Converts the next loop item right away; unlike openMediaPlayer, no request-parameter
     * handling is applied to it.
     */
    @Override
    public void setNextLoopVideoInfo(KttvPlayerVideoInfo videoInfo, String openApi) {
        tvkPlayer.setNextLoopVideoInfo(MediaInfoConverter.convertPlayerVideoInfo(videoInfo), openApi);
    }

    /**
     * Each listener setter follows one pattern: null clears the TVK listener, and otherwise a new
     * adapter holding this proxy and the caller's listener is set on the TVK player.
     */
    @Override
    public void setOnAdClickedListener(final KttvIMediaPlayer.OnAdClickedListener listener) {

        if (null == listener) {
            tvkPlayer.setOnAdClickedListener(null);
        } else {
            tvkPlayer.setOnAdClickedListener(new AdClickListener(this, listener));
        }
    }

    @Override
    public void setOnCaptureImageListener(final KttvIMediaPlayer.OnCaptureImageListener listener) {

        if (null == listener) {
            tvkPlayer.setOnCaptureImageListener(null);
        } else {
            tvkPlayer.setOnCaptureImageListener(new CaptureImageListener(this, listener));
        }
    }

    @Override
    public void setOnCompletionListener(final KttvIMediaPlayer.OnCompletionListener listener) {
        if (null == listener) {
            tvkPlayer.setOnCompletionListener(null);
        } else {
            tvkPlayer.setOnCompletionListener(new CompletionForwarder(this, listener));
        }
    }

    /**
     * Also kept in errorListener, because errors raised by queued stops go through callbackOnError
     * rather than through the TVK player.
     */
    @Override
    public synchronized void setOnErrorListener(final KttvIMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
        if (null == listener) {
            tvkPlayer.setOnErrorListener(null);
        } else {
            tvkPlayer.setOnErrorListener(new ErrorForwarder(this, listener));
        }
    }

    /**
     * Only stored: ext-info events come from notifyExtInfo, not from the TVK player, so nothing is
     * registered there.
     */
    @Override
    public synchronized void setOnExtInfoListener(OnExtInfoListener listener) {
        this.extInfoListener = listener;
    }

    @Override
    public void setOnGetUserInfoListener(final KttvIMediaPlayer.OnGetUserInfoListener listener) {
        if (null == listener) {
            tvkPlayer.setOnGetUserInfoListener(null);
        } else {
            tvkPlayer.setOnGetUserInfoListener(new GetUserInfoListener(this, listener));
        }
    }

    @Override
    public void setOnInfoListener(final KttvIMediaPlayer.OnInfoListener listener) {
        if (null == listener) {
            tvkPlayer.setOnInfoListener(null);
        } else {
            tvkPlayer.setOnInfoListener(new LiveStreamInfoListener(this, listener));
        }
    }

    @Override
    public void setOnLogoPositionListener(final KttvIMediaPlayer.OnLogoPositionListener listener) {
        if (null == listener) {
            tvkPlayer.setOnLogoPositionListener(null);
        } else {
            tvkPlayer.setOnLogoPositionListener(new LogoPositionListener(this, listener));
        }
    }

    @Override
    public void setOnMidAdListener(final KttvIMediaPlayer.OnMidAdListener listener) {
        if (null == listener) {
            tvkPlayer.setOnMidAdListener(null);
        } else {
            tvkPlayer.setOnMidAdListener(new MidAdListener(this, listener));
        }
    }

    @Override
    public void setOnNetVideoInfoListener(final KttvIMediaPlayer.OnNetVideoInfoListener listener) {
        if (null == listener) {
            tvkPlayer.setOnNetVideoInfoListener(null);
        } else {
            tvkPlayer.setOnNetVideoInfoListener(new NetVideoInfoListener(this, listener));
        }
    }

    @Override
    public void setOnPermissionTimeoutListener(final KttvIMediaPlayer.OnPermissionTimeoutListener listener) {
        if (null == listener) {
            tvkPlayer.setOnPermissionTimeoutListener(null);
        } else {
            tvkPlayer.setOnPermissionTimeoutListener(new PermissionTimeoutForwarder(this, listener));
        }
    }

    @Override
    public void setOnPostRollAdListener(final KttvIMediaPlayer.OnPostRollAdListener listener) {
        if (null == listener) {
            tvkPlayer.setOnPostRollAdListener(null);
        } else {
            tvkPlayer.setOnPostRollAdListener(new PostRollAdListener(this, listener));
        }
    }

    @Override
    public void setOnPreAdListener(final KttvIMediaPlayer.OnPreAdListener listener) {
        if (null == listener) {
            tvkPlayer.setOnPreAdListener(null);
        } else {
            tvkPlayer.setOnPreAdListener(new PreAdListener(this, listener));
        }
    }

    @Override
    public void setOnSeekCompleteListener(final KttvIMediaPlayer.OnSeekCompleteListener listener) {
        if (null == listener) {
            tvkPlayer.setOnSeekCompleteListener(null);
        } else {
            tvkPlayer.setOnSeekCompleteListener(new SeekCompleteForwarder(this, listener));
        }
    }

    @Override
    public void setOnVideoPreparedListener(final KttvIMediaPlayer.OnVideoPreparedListener listener) {
        if (null == listener) {
            tvkPlayer.setOnVideoPreparedListener(null);
        } else {
            tvkPlayer.setOnVideoPreparedListener(new VideoPreparedForwarder(this, listener));
        }
    }

    @Override
    public void setOnVideoPreparingListener(final KttvIMediaPlayer.OnVideoPreparingListener listener) {
        if (null == listener) {
            tvkPlayer.setOnVideoPreparingListener(null);
        } else {
            tvkPlayer.setOnVideoPreparingListener(new VideoPreparingForwarder(this, listener));
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(final KttvIMediaPlayer.OnVideoSizeChangedListener listener) {
        if (null == listener) {
            tvkPlayer.setOnVideoSizeChangedListener(null);
        } else {
            tvkPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedForwarder(this, listener));
        }
    }

    @Override
    public boolean setOutputMute(boolean isMute) {
        return tvkPlayer.setOutputMute(isMute);
    }

    /**
     * A null activity is ignored and leaves the previous reference in place.
     */
    @Override
    public void setPlayActivity(Activity activity) {

        if (activity != null) {
            playActivityRef = new WeakReference<Activity>(activity);
        }
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        tvkPlayer.setPlaySpeedRatio(ratio);
    }

    /**
     * Stored only; this class never invokes it.
     */
    @Override
    public void setPlayerVipChargeListener(KttvIMediaPlayer.OnPlayerVipChargeListener listener) {
        this.vipChargeListener = listener;
    }


    @Override
    public void setXYaxis(int xyAxis) {
        tvkPlayer.setXYaxis(xyAxis);
    }


    @Override
    public void skipAd() {
        tvkPlayer.skipAd();
    }


    @Override
    public void start() {
        tvkPlayer.start();
    }

    /**
     * Reads position and duration before stopping the TVK player, so the stop report carries where
     * playback ended. The report is sent only when videoInfo is set and isReportStarted is true;
     * afterwards videoInfo, startPosition and isReportStarted are reset. An exception from any
     * step is logged, and if it happens before the resets, they are skipped.
     */
    @Override
    public synchronized void stop() {
        CommonLog.info("KTTV_IMediaPlayerInstance", "###stop");
        try {
            long position = tvkPlayer.getCurrentPosition();
            long duration = tvkPlayer.getDuration();

            tvkPlayer.stop();

            // Read once into a local, so the null check and the report use the same reference even
            // though the field is public.
            KttvPlayerVideoInfo playInfo = videoInfo;
            if (null != playInfo) {
                CommonLog.info("KTTV_IMediaPlayerInstance", "IRS stop report cid: " + playInfo.getCid() + ", vid: " + playInfo.getVid() + ", position: " + position + ", isReportStart: " + isReportStarted);
                if (isReportStarted) {
                    IrsIvtDataReport.getInstance().reportStopPlayer(playInfo.getVid(), playInfo.getCid(), duration, position);
                }
            }

            // Cleared so a later stop does not report this play again.
            videoInfo = null;
            startPosition = 0;
            isReportStarted = false;
        } catch (Exception ex) {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### stop exception:" + ex.toString());
        }
    }


    /**
     * Falls back to the plain TVK switch while nothing has been converted yet. Otherwise it adds
     * the pay parameters to the stored tvkVideoInfo, plus the preview parameters at the current
     * position for forced definitions when preview is enabled, and switches with the stored infos.
     * Projection is judged from lastVideoInfo, and exceptions from the TVK call propagate to the
     * caller.
     */
    @Override
    public void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException {

        if (null == tvkVideoInfo || null == tvkUserInfo) {
            tvkPlayer.switchDefinition(definition);
            return;
        }

        boolean isProjectionPlay = PlayerUtils.isProjection(lastVideoInfo);
        // Passes the converted TVK info in the second slot, the same helper the open path calls
        // with the Kttv info in the first slot.
        PlayDefinitionUtils.setDefPayParam(null, tvkVideoInfo, isProjectionPlay, definition, false);
        boolean isForceDef = PlayDefinitionUtils.isForceDef(isProjectionPlay, definition, false);
        // isDefPreviewEnabled is given false here, as on the other switch paths, and true on open.
        if (isForceDef && LocalConfigUtils.isDefPreviewEnabled(false)) {
            PlayDefinitionUtils.setDefPreviewParam(null, tvkVideoInfo, getCurrentPosition());
        }
        tvkPlayer.switchDefinition(tvkUserInfo, tvkVideoInfo, definition);
    }


    /**
     * Dispatches on type: 100 goes to switchFps, 101 to switchSelfAdaptive and 103 to
     * switchDefReopen; any other value, such as 102, is ignored. All three reuse lastVideoInfo and
     * userInfo from the last info-based open and log and return if there is none.
     */
    @Override
    public void switchPlay(int type, String setting, String defn) {
        if (100 == type) {
            switchFps(setting, defn);
        } else if (101 == type) {
            switchSelfAdaptive(setting, defn);
        } else if (103 == type) {
            switchDefReopen(defn);
        }
    }

    /**
     * Expects a VideoViewBaseImpl, so any other implementation throws ClassCastException. Null
     * detaches the view from the TVK player, but getVideoView keeps returning the old one.
     */
    @Override
    public void updatePlayerVideoView(KttvIVideoViewBase videoView) {

        if (null == videoView) {
            tvkPlayer.updatePlayerVideoView(null);
        } else {
            VideoViewBaseImpl viewBase = (VideoViewBaseImpl) videoView;
            tvkPlayer.updatePlayerVideoView(viewBase.videoViewBase);
            // Keeps the inner TVK view, so getVideoView reflects the view now in use.
            this.videoView = viewBase.videoViewBase;
        }
    }


    /**
     * Updates tvkUserInfo, which switchDefinition(String) uses, but the userInfo field read by the
     * switchPlay paths keeps its value from the last open.
     */
    @Override
    public void updateUserInfo(KttvUserInfo userInfo) {
        tvkUserInfo = MediaInfoConverter.convertUserInfo(userInfo);
        tvkPlayer.updateUserInfo(tvkUserInfo);
    }

    /**
     * An empty defn falls back to defaultDefinition. The switch parameters and the adaptive
     * setting are written into lastVideoInfo itself, so they remain on it for later switches, and
     * a fresh conversion is sent with a reopen. Errors from the TVK call are logged and swallowed.
     */
    private void switchSelfAdaptive(String setting, String defn) {
        if (null == lastVideoInfo) {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefSelfAdaptive lastVideoInfo null");
            return;
        }

        String targetDef = defn;
        if (TextUtils.isEmpty(defn)) {
            targetDef = defaultDefinition;
        }

        // Runs before setSelfAdaptive and before the conversion, so both sets of changes are in
        // the converted info.
        switchDefinitionParamHandle(userInfo, lastVideoInfo, targetDef);
        PlayExtendParamUtils.setSelfAdaptive(setting, lastVideoInfo);

        try {
            tvkPlayer.switchDefinitionWithReopen(MediaInfoConverter.convertUserInfo(userInfo), MediaInfoConverter.convertPlayerVideoInfo(lastVideoInfo), targetDef);
        } catch (Exception e) {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefSelfAdaptive exception:" + e.toString());
        }
    }

    @Override
    public void onClickPause(ViewGroup container) {

        tvkPlayer.onClickPause(container);
    }

    public ITVKVideoViewBase getVideoView() {
        return videoView;
    }


    public TVKPlayerState getPlayerState() {
        return tvkPlayer.getPlayerState();
    }


    public float getCurrentPlaySpeed() {
        return tvkPlayer.getCurrentPlaySpeed();
    }


    public int getAdPlayerState() {
        return tvkPlayer.getAdPlayerState();
    }


    public boolean isAuthorized() {
        // Static SDK-manager call; the answer does not depend on this player instance.
        return TVKSDKMgrWrapper.isAuthorized_();
    }


    public Activity getPlayActivity() {

        return playActivityRef != null ? playActivityRef.get() : null;
    }

    /**
     * Like the URL-only overload, but with video and user info. The info gets the same parameter
     * handling as openMediaPlayer with an empty definition, so defnsrc becomes 1, and both infos
     * are converted and passed along with the URL.
     */
    @Override
    public synchronized void openMediaPlayerByUrl(String url, long startPositionMs, long playerType,
                                                  KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo) {

        if (TextUtils.isEmpty(url)) {
            postStopPlayRunnable(playId2, new PlayerErrorInfo(
                    50200, 111002,
                    0, "url parameter is empty", null));
            return;
        }

        openMediaPlayerParamHandle(userInfo, videoInfo, "");

        this.videoInfo = videoInfo;
        this.startPosition = startPositionMs;
        tvkUserInfo = MediaInfoConverter.convertUserInfo(userInfo);
        tvkVideoInfo = MediaInfoConverter.convertPlayerVideoInfo(videoInfo);
        tvkPlayer.openMediaPlayerByUrl(UniSDKShell.getContext(), url, "", startPositionMs, playerType, tvkUserInfo, tvkVideoInfo);

        PlayerUtils.setPlayerCompatMode(this);
        playId2++;
    }


    /**
     * Unlike switchDefinition(String), this overload neither stores the given infos nor updates
     * tvkVideoInfo. TVK errors are logged and swallowed despite the throws clause, while failures
     * inside switchDefinitionParamHandle still propagate.
     */
    @Override
    public void switchDefinition(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String definition) throws IllegalStateException, IllegalArgumentException {

        switchDefinitionParamHandle(userInfo, videoInfo, definition);

        try {
            tvkPlayer.switchDefinition(MediaInfoConverter.convertUserInfo(userInfo), MediaInfoConverter.convertPlayerVideoInfo(videoInfo), definition);
        } catch (Exception e) {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefinition exception:" + e.toString());
        }
    }

    public PlayerEventDispatcher getInnerHelper() {
        return this.innerHelper;
    }

    /**
     * Does not fall back to defaultDefinition, so an empty defn is passed on unchanged.
     */
    private void switchDefReopen(String defn) {
        KttvPlayerVideoInfo videoInfo = lastVideoInfo;
        if (null == videoInfo) {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefReopen lastVideoInfo null");
            return;
        }

        switchDefinitionParamHandle(userInfo, videoInfo, defn);
        try {
            // Converted after switchDefinitionParamHandle has mutated lastVideoInfo, so the new
            // parameters are included.
            tvkPlayer.switchDefinitionWithReopen(MediaInfoConverter.convertUserInfo(userInfo), MediaInfoConverter.convertPlayerVideoInfo(lastVideoInfo), defn);
        } catch (Exception e) {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchDefReopen exception:" + e.toString());
        }
    }

    public void setDefinitionOverride(String def) {
        definitionOverride = def;
    }

    /**
     * Same flow as switchSelfAdaptive, but writes the frame-rate setting into lastVideoInfo
     * instead.
     */
    private void switchFps(final String setting, String defn) {
        if (null == lastVideoInfo) {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchFps lastVideoInfo null");
            return;
        }

        String targetDef = defn;
        if (TextUtils.isEmpty(defn)) {
            targetDef = defaultDefinition;
        }

        switchDefinitionParamHandle(userInfo, lastVideoInfo, targetDef);
        PlayExtendParamUtils.setFps(setting, lastVideoInfo);

        try {
            tvkPlayer.switchDefinitionWithReopen(MediaInfoConverter.convertUserInfo(userInfo), MediaInfoConverter.convertPlayerVideoInfo(lastVideoInfo), targetDef);
        } catch (Exception e) {
            CommonLog.error("KTTV_IMediaPlayerInstance", "### switchFps exception:" + e.toString());
        }
    }

    /**
     * Read under the same monitor that open and the queued tasks use; passing the result to
     * cutOffLiveStream or notifyExtInfo targets the play current at that moment.
     */
    public synchronized int getPlayId() {
        return playId2;
    }

    public int getAdType() {
        return tvkPlayer.getAdType();
    }

    /**
     * Prepares videoInfo in place for an open; null video info returns at once and leaves
     * lastVideoInfo and userInfo unchanged. The app-to-front notice and the adaptive listener come
     * before the rotate check, so they happen even for rotated videos. A rotate_flag of "1", in
     * any case, then skips all request parameters, the login rewrite, the stored infos and the
     * preload update.
     */
    private void openMediaPlayerParamHandle(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String openDef) {
        if (null == videoInfo) {
            return;
        }

        KttvSDKMgrInstance.getInstance().notifyAppToFront();

        tvkPlayer.setOnDefSelfAdaptiveListener(new DefSelfAdaptiveListener(this));

        String rotateFlag = videoInfo.getOtherParams("rotate_flag");
        if ("1".equalsIgnoreCase(rotateFlag)) {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayerParamHandle rotate return");
            return;
        }

        PlayerUtils.setPlayerForceType(videoInfo);
        boolean isProjection = PlayerUtils.isProjection(videoInfo);
        // The login is rewritten from the account manager only when ConfigCounter.count is exactly
        // 1; otherwise the caller's login cookie and open API stay as given.
        if (1 == ConfigCounter.count) {
            applyLoginInfo(userInfo);
        }
        // Receives userInfo after any rewrite by applyLoginInfo.
        AccountPlayerSource.getInstance().setUserInfo(userInfo);

        // report
        String extraInfo = MtaSdkUtils.buildPlayerReportString("", "", "", videoInfo.getOtherParams("vod_loop_flag"));
        // The report map is created if it is absent and gets extraInfo cut to 2048 by
        // PlayerUtils.truncate; when extraInfo is null, the map is left untouched.
        Map<String, String> tmpMap = videoInfo.getReportInfoMap();
        if (null != extraInfo) {
            if (null == tmpMap) {
                tmpMap = new HashMap<>();
            }
            tmpMap.put("extraInfo", PlayerUtils.truncate(extraInfo, 2048));
            videoInfo.setReportInfoMap(tmpMap);
        }

        // defnsrc, 未传值或auto传1,否则传3
        if (!TextUtils.isEmpty(openDef) && !"auto".equalsIgnoreCase(openDef)) {
            // Reached for a non-empty openDef other than auto in any case: "x" gives 3, while
            // "AUTO" or "" gives 1, and switchDefinitionParamHandle always sends 2.
            videoInfo.addExtraRequestParamsMap("defnsrc", "3");
        } else {
            videoInfo.addExtraRequestParamsMap("defnsrc", "1");
        }

        // incver and hdcp are recomputed on every open; hdcp falls back to "0" when the shared
        // setting is absent.
        videoInfo.addExtraRequestParamsMap("incver", PlayerUtils.getIncVersion() + "");
        videoInfo.addExtraRequestParamsMap("hdcp", CommonShellApi.getSharedString("is_support_hdcp", "0"));

        // set App Ext Param
        PlayExtendParamUtils.setPlayExtendParam(videoInfo, null);
        // set Hevc Capability
        PlayHevcUtils.setPlayHevcCapability(videoInfo, null);
        // set Def Pay Param
        boolean isTencentVideo = (CommonConfigUtils.tvMoreCode == 1);
        // Only the open path can pass true as the last argument, and only when
        // CommonConfigUtils.tvMoreCode is 1; the switch paths always pass false.
        PlayDefinitionUtils.setDefPayParam(videoInfo, null, isProjection, openDef, isTencentVideo);

        // set Def Preview
        boolean isForceDef = PlayDefinitionUtils.isForceDef(isProjection, openDef, false);
        // Preview uses startPosition, which openMediaPlayer sets beforehand; the switch paths use
        // the current position instead.
        if (isForceDef && LocalConfigUtils.isDefPreviewEnabled(true)) {
            PlayDefinitionUtils.setDefPreviewParam(videoInfo, null, startPosition);
        }

        // set Pref
        videoInfo.addExtraRequestParamsMap("spptype", "4,5,6,7,8,9,10,11,12");


        // set sshot
        PlayerUtils.addSshotConfig(videoInfo, null);

        // Stored last, so an exception in any earlier helper leaves the previous userInfo and
        // lastVideoInfo in place.
        this.userInfo = userInfo;
        this.lastVideoInfo = videoInfo;
        // The preload update uses openDef, the definition after any override.
        updatePreloadTask(videoInfo.getVid(), openDef);
    }

    /**
     * Applies the same parameter set as an open, but with defnsrc fixed to 2 and without the
     * report map, app-to-front notice, adaptive listener, rotate check, preload update or storing
     * of the infos. Here the login rewrite comes after the request parameters, while the open path
     * does it before them.
     */
    private void switchDefinitionParamHandle(KttvUserInfo userInfo, KttvPlayerVideoInfo videoInfo, String openDef) {
        if (null == videoInfo) {
            return;
        }

        videoInfo.addExtraRequestParamsMap("defnsrc", "2");
        videoInfo.addExtraRequestParamsMap("incver", PlayerUtils.getIncVersion() + "");
        // set App Ext Param
        PlayExtendParamUtils.setPlayExtendParam(videoInfo, null);
        // set Hevc Capability
        PlayHevcUtils.setPlayHevcCapability(videoInfo, null);
        // set Def Pay Param
        boolean isProjection = PlayerUtils.isProjection(videoInfo);
        PlayDefinitionUtils.setDefPayParam(videoInfo, null, isProjection, openDef, false);
        // set Def Preview
        boolean isForceDef = PlayDefinitionUtils.isForceDef(isProjection, openDef, false);
        if (isForceDef && LocalConfigUtils.isDefPreviewEnabled(false)) {
            // Preview starts at the current playback position, so the switched stream resumes
            // where playback is now.
            PlayDefinitionUtils.setDefPreviewParam(videoInfo, null, getCurrentPosition());
        }

        videoInfo.addExtraRequestParamsMap("hdcp", CommonShellApi.getSharedString("is_support_hdcp", "0"));
        // set Pref
        videoInfo.addExtraRequestParamsMap("spptype", "4,5,6,7,8,9,10,11,12");

        // set sshot
        PlayerUtils.addSshotConfig(videoInfo, null);

        if (1 == ConfigCounter.count) {
            applyLoginInfo(userInfo);
        }
    }

    /**
     * Replaces the caller's login data with the account manager's logged-in account; null userInfo
     * returns at once. The branch is chosen by ktLogin, ignoring case. The "qq" branch sets an
     * open API and a cookie with vuserid, vusession, main_login=qq and the vqq_ fields. The "wx"
     * branch builds a cookie with openid, the app id from CommonShellApi.getWxAppId and the access
     * token. Any other value, including null, gets only vuserid, vusession and main_login=vu.
     * Example: ktLogin "WX" takes the wx branch.
     */
    private static void applyLoginInfo(KttvUserInfo userInfo) {
        if (null == userInfo) {
            return;
        }

        String userCookie = userInfo.getLoginCookie();
        String userOpenApi = "openId:" + userInfo.getOpenId() + ",appid:" + userInfo.getOauthConsumeKey() + ",pf:" + userInfo.getPf();
        CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer userCookie empty:" + TextUtils.isEmpty(userCookie));
        CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer userOpenApi:" + userOpenApi);

        // Cleared before branching, so the caller's cookie and open API never survive; in the wx
        // and fallback branches the open API stays empty.
        userInfo.setLoginCookie("");
        userInfo.setOpenApi("", "", "", "");

        // Cookie pairs are key=value joined by ';', for example
        // vuserid=<id>;vusession=<s>;main_login=vu in the fallback branch.
        StringBuilder builder = new StringBuilder();
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
        String ktLogin = accountInfo.ktLogin;
        if ("qq".equalsIgnoreCase(ktLogin)) {

            userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
            userInfo.setOpenApi(accountInfo.openId, accountInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");

            builder.append("vuserid=");
            builder.append(accountInfo.vuserid);
            builder.append(";vusession=");
            builder.append(accountInfo.vusession);
            builder.append(";main_login=qq");

            builder.append(";vqq_appid=");
            builder.append(UniSDKShell.getInitConfig().getQQAppId());
            builder.append(";vqq_openid=");
            builder.append(accountInfo.openId);
            builder.append(";vqq_access_token=");
            builder.append(accountInfo.accessToken);
            builder.append(";vqq_vuserid=");
            builder.append(accountInfo.vuserid);
            builder.append(";vqq_vusession=");
            builder.append(accountInfo.vusession);

            userInfo.setLoginCookie(builder.toString());

            userOpenApi = "openId:" + userInfo.getOpenId() + ",appid:" + userInfo.getOauthConsumeKey() + ",pf:" + userInfo.getPf();
            CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer openApi:" + userOpenApi);
            CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer cookie length:" + builder.length());

        } else if ("wx".equalsIgnoreCase(ktLogin)) {

            userInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_WX);
            builder.append("vuserid=");
            builder.append(accountInfo.vuserid);
            builder.append(";vusession=");
            builder.append(accountInfo.vusession);
            builder.append(";main_login=wx");

            builder.append(";openid=");
            builder.append(accountInfo.openId);
            builder.append(";appid=");
            builder.append(CommonShellApi.getWxAppId());
            builder.append(";access_token=");
            builder.append(accountInfo.accessToken);

            CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer wx cookie length:" + builder.length());
            userInfo.setLoginCookie(builder.toString());
        } else {

            userInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);
            builder.append("vuserid=");
            builder.append(accountInfo.vuserid);
            builder.append(";vusession=");
            builder.append(accountInfo.vusession);
            builder.append(";main_login=vu");

            CommonLog.info("KTTV_IMediaPlayerInstance", "### openMediaPlayer cookie length:" + builder.length());
            userInfo.setLoginCookie(builder.toString());
        }
    }

    /**
     * Runs on the common thread handler. It drops the request if playId2 has moved on or the
     * player is inactive; otherwise it pauses a playing player, reports the error and then stops.
     * stop is synchronized on this same object, and Java monitors are reentrant, so calling it
     * here does not block.
     */
    private synchronized void stopPlayInner(int playId, PlayerErrorInfo error) {
        if (playId != playId2) {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### stopPlayInner skip,  playId:" + playId + ", current playId:" + playId2);
            return;
        }

        if (playerActive) {
            if (isPlaying()) {
                pause();
            }
            // Called before stop, so videoInfo is still set while the error listener runs.
            callbackOnError(error);
            stop();
        } else {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### stopPlayInner skip, mIsPlayerActive:" + playerActive);
        }
    }

    public synchronized void setPlayerActive(boolean playerActive) {
        this.playerActive = playerActive;
    }

    /**
     * 直播流切断导致不能继续播放
     */
    public void cutOffLiveStream(int playId) {
        // The playId comes from the caller; a value from an earlier play turns the queued stop
        // into a no-op.
        CommonLog.info("KTTV_IMediaPlayerInstance", "cutOffLiveStream playId:" + playId);
        postStopPlayRunnable(playId, new PlayerErrorInfo(5001,
                100002, 0, "play control live stream cut off", null));
    }

    /**
     * 通知扩展信息
     */
    public void notifyExtInfo(int playId, int what, Object extra) {
        // Posted rather than called back directly, so the listener runs on the common thread
        // handler under the same playId and playerActive checks as queued stops.
        CommonLog.info("KTTV_IMediaPlayerInstance", "notifyExtInfo playId:" + playId + ", what:" + what);
        PlayerExtInfo info = new PlayerExtInfo(what, extra);
        ExtInfoRunnable extInfoRunnable = new ExtInfoRunnable(playId, info);
        ThreadPoolMng.getInstance().getCommThreadHandler().post(extInfoRunnable);
    }

    /**
     * Every stop, including validation failures during open, goes through this queue; the caller's
     * thread never stops the player here.
     */
    private void postStopPlayRunnable(int playId, PlayerErrorInfo error) {
        StopPlayRunnable stopPlayRunnable = new StopPlayRunnable(playId, error);
        ThreadPoolMng.getInstance().getCommThreadHandler().post(stopPlayRunnable);
    }

    private synchronized void notifyExtInfoInner(int playId, PlayerExtInfo extInfo) {
        if (playId != playId2) {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### notifyExtInfoInner skip, playId:" + playId + ", current playId:" + playId2);
            return;
        }

        if (playerActive) {
            callbackOnExtInfo(extInfo);
        } else {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### notifyExtInfoInner skip, mIsPlayerActive:" + playerActive);
        }
    }

    /**
     * The listener is read into a local once; a null error or a missing listener is only logged.
     */
    private void callbackOnError(PlayerErrorInfo error) {
        CommonLog.info("KTTV_IMediaPlayerInstance", "### callbackOnError:" + error);
        if (error != null) {
            KttvIMediaPlayer.OnErrorListener listener = this.errorListener;
            if (listener != null) {
                listener.onError(this, error.errorModel, error.errorWhat, error.errorPosition, error.detailInfo, error.extraObj);
            }
        }
    }

    private void callbackOnExtInfo(PlayerExtInfo info) {
        CommonLog.info("KTTV_IMediaPlayerInstance", "### callbackOnExtInfo:" + info);
        if (info != null) {
            KttvIMediaPlayer.OnExtInfoListener listener = this.extInfoListener;
            if (listener != null) {
                listener.onExtInfo(this, info.what, info.extra);
            }
        }
    }


    /**
     * Captures the play id when posted; run goes through the proxy's synchronized check, so the
     * event is delivered only if no newer open happened in between.
     */
    private class ExtInfoRunnable implements Runnable {

        private ExtInfoRunnable(int playId, PlayerExtInfo extInfo) {
            this.playId = playId;
            this.extInfo = extInfo;
        }

        private final int playId;
        private final PlayerExtInfo extInfo;

        @Override
        public void run() {
            KttvMediaPlayerProxy.this.notifyExtInfoInner(playId, extInfo);
        }
    }

    /**
     * Captures the play id in the same way as ExtInfoRunnable; exceptions from the stop sequence
     * are logged here and do not escape into the shared handler thread.
     */
    private class StopPlayRunnable implements Runnable {

        private StopPlayRunnable(int playId, PlayerErrorInfo error) {
            this.playId = playId;
            this.errorInfo = error;
        }

        private final int playId;
        private final PlayerErrorInfo errorInfo;

        @Override
        public void run() {
            CommonLog.info("KTTV_IMediaPlayerInstance", "### StopPlayRunnable");
            try {
                KttvMediaPlayerProxy.this.stopPlayInner(playId, errorInfo);
            } catch (Exception e) {
                CommonLog.info("KTTV_IMediaPlayerInstance", "### StopPlayRunnable ex:" + e.toString());
            }
        }
    }

}
