/*
 * Drives one rotating-channel player: it opens videos through the player manager, filters the
 * player's callbacks by the controller's state, and forwards them to the client as rotate info
 * events. Two modes run side by side, chosen by isSupportP2pDw(). In that mode, playback position
 * is counted in whole seconds by a timer, and the next loop video is switched in locally. In the
 * other mode, the position is polled from the player, and each completion moves the controller to
 * the preparing state. Player callbacks, timer ticks and the UI-thread tasks all lock on
 * rotateHost, so they share the counters below without interleaving.
 */
package com.tencent.ktsdk.rotate.logic;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.RotateInterface;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateChannelInfo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateDataNextVideo;
import com.tencent.ktsdk.main.sdkinterface.rotate.RotateVideoInfo;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.rotate.RotateUtils;
import com.tencent.ktsdk.rotate.data.NextVideoParams;
import com.tencent.ktsdk.rotate.player.RotatePlayerMng;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class RotatePlayerLogic {

    private static final String TAG = "RotatePlayerLogic";

    @NonNull
    private final RotatePlayerMng playerProxy;

    @NonNull
    private final RotateController rotateHost;

    /**
     * One Timer is shared by the position and buffer tasks; it is created lazily by either start
     * method and discarded by cancelTimers.
     */
    private Timer timer = null;
    private PositionTimerTask positionTask;
    private BufferTimerTask bufferTask;
    /**
     * Accumulated buffering time in milliseconds: 1000 per buffer-task tick plus any loop ad time;
     * cleared only by resetPlayState.
     */
    private long bufferTimeMs = 0;
    /**
     * Loop ad time gathered since the last local switch; switchCurPlayingVideo turns it into a
     * negative start offset and then zeroes it.
     */
    private long loopAdTimeMs = 0;
    /**
     * Vid reported by info code 38; used only for logging and cleared by resetPlayback.
     */
    private String currentVid = "";
    /**
     * Position in whole seconds. In P2P mode it is advanced by PositionTimerTask, and it can be
     * negative while a loop ad plays; otherwise it mirrors the polled player position.
     */
    private long playPositionSec = 0;

    /**
     * Runs on the UI handler, posted by updateCurrentVideo. In P2P mode the tip is posted only
     * when the data logic reports no video info; otherwise it is always posted.
     */
    private final Runnable tipsNextVideoTask = new Runnable() {
        @Override
        public void run() {
            // 通知客户端显示即将播放下一个视频
            if (rotateHost.isSupportP2pDw()) {
                if (!rotateHost.getDataLogic().hasVideoInfo()) {
                    rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_TIPS_NEXT_VIDEO);
                }
            } else {
                rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_TIPS_NEXT_VIDEO);
            }
        }
    };

    /**
     * Runs on the UI handler under the shared lock. If no next video is available yet, it reposts
     * itself every 5 seconds until a switch succeeds or resetPlayState removes it.
     */
    private final Runnable switchNextTask = new Runnable() {
        @Override
        public void run() {
            synchronized (rotateHost) {
                if (!switchCurPlayingVideo()) {
                    ThreadPoolMng.getInstance().getUIHandler().postDelayed(switchNextTask, TimeUnit.SECONDS.toMillis(5));
                }
            }
        }
    };

    /**
     * Called once per position update. When the remaining time is exactly 8 seconds, for example
     * duration 120 and position 112, it schedules the tip and a switch 8000 ms later, about when
     * the video ends. Equality means it fires only on that one second.
     */
    private void checkTipsTime() {
        RotateVideoInfo current = rotateHost.getDataLogic().getCurrentVideo();
        if (current == null) {
            return;
        }
        long timeRemain = current.getDuration() - playPositionSec;
        if (timeRemain == 8) {
            updateCurrentVideo(timeRemain * 1000);
        }
    }

    /**
     * Passes itself to the player manager; the public on* callbacks below are the entry points for
     * player events.
     */
    RotatePlayerLogic(@NonNull RotateController glr) {
        rotateHost = glr;
        playerProxy = new RotatePlayerMng(this);
    }

    /**
     * Stops both counters and drops any pending tip or switch, so nothing from an earlier video
     * can fire after a new one opens. playPositionSec is left untouched here.
     */
    private void resetPlayState() {
        cancelTimers();
        loopAdTimeMs = 0;
        bufferTimeMs = 0;
        ThreadPoolMng.getInstance().getUIHandler().removeCallbacks(tipsNextVideoTask);
        ThreadPoolMng.getInstance().getUIHandler().removeCallbacks(switchNextTask);
    }

    /**
     * Cancelling the Timer ends its thread, and a cancelled Timer cannot accept tasks, so it is
     * nulled for the next start method to recreate.
     */
    private void cancelTimers() {
        CommonLog.info(TAG, "cancelTimer");
        cancelPositionTask();
        cancelBufferTask();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

    }

    /**
     * A cancelled TimerTask cannot be rescheduled, so each start builds a new instance. The first
     * tick comes 1 second after the start, then one tick every second.
     */
    private void startPositionTask() {
        CommonLog.info(TAG, "startPositionTask");
        cancelPositionTask();

        if (timer == null) {
            timer = new Timer();
        }
        positionTask = new PositionTimerTask();
        timer.scheduleAtFixedRate(positionTask, 1000, 1000);
    }

    private void cancelPositionTask() {
        if (null != positionTask) {
            positionTask.cancel();
            positionTask = null;
        }
    }

    /**
     * Same scheme as the position task, on the same Timer; each tick adds 1000 ms to bufferTimeMs.
     */
    private void startBufferTask() {
        CommonLog.info(TAG, "startBufferTask");
        cancelBufferTask();

        if (timer == null) {
            timer = new Timer();
        }
        bufferTask = new BufferTimerTask();
        timer.scheduleAtFixedRate(bufferTask, 1000, 1000);
    }

    private void cancelBufferTask() {
        if (null != bufferTask) {
            bufferTask.cancel();
            bufferTask = null;
        }
    }


    /**
     * Handles info code 21. In P2P mode, position counting pauses while buffer time is counted; in
     * the other mode, only the buffer task starts.
     */
    private void switchToBufferTask() {
        if (rotateHost.isSupportP2pDw()) {
            cancelPositionTask();
        }
        startBufferTask();
    }

    /**
     * Handles info code 22: the reverse of switchToBufferTask. The position counter restarts only
     * in P2P mode.
     */
    private void switchToPositionTask() {
        if (rotateHost.isSupportP2pDw()) {
            startPositionTask();
        }
        cancelBufferTask();
    }

    public void onVideoPreparing() {
        synchronized (rotateHost) {
            // Every callback is ignored unless the controller's current state name equals
            // finishedState's name; an empty name also counts as a mismatch.
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onVideoPreparing discard stateTag:" + rotateHost.getState().stateName);
                return;
            }
            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_PREPARING);
        }
    }

    public void onVideoPrepared() {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onVideoPrepared discard stateTag:" + rotateHost.getState().stateName);
                return;
            }

            // Re-sends the current video's info to the player without break-point play. In P2P
            // mode it then starts counting seconds from the position set by computeStartPosition.
            setRotatePlayingVideoInfo(false);
            if (rotateHost.isSupportP2pDw()) {
                startPositionTask();
            }

            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_PREPARED);
        }
    }

    public void onPreAdPreparing() {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onPreAdPreparing discard stateTag:" + rotateHost.getState().stateName);
                return;
            }
            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_AD_PREPARING);
        }
    }

    public void onCompletion() {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onCompletion discard stateTag:" + rotateHost.getState().stateName);
                return;
            }

            // In P2P mode, completion ends the rotation and is reported to the client. In the
            // other mode, the controller moves to the preparing state with the next video's
            // parameters, so the next video is opened.
            if (rotateHost.isSupportP2pDw()) {
                RotateController.finishedState.stopRotate();
                rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_COMPLETION);
            } else {
                NextVideoParams nextVideoParams = rotateHost.getDataLogic().getNextVideoParams();
                rotateHost.switchState(rotateHost.getState(), RotateController.preparingState, nextVideoParams);
            }
        }
    }

    /**
     * Queues the next video on the already open player as a loop item, with break-point play
     * allowed and an empty definition. Unlike startPlayRotate, it sends no user info and leaves
     * the timers and pending tasks running.
     */
    public void setNextLoopVideoInfo(){
        RotateDataNextVideo rotateData = rotateHost.getDataLogic().getNextVideo();
        if (rotateData == null) {
            CommonLog.error(TAG, "setNextLoopVideoInfo rotateVideoData null");
            return;
        }

        RotateVideoInfo rotateVideo = rotateData.getRotateVideo();
        if (rotateVideo == null) {
            CommonLog.error(TAG, "setNextLoopVideoInfo rotateVideoInfo null");
            return;
        }

        String channelId = rotateHost.getDataLogic().getChannelId();

        RotateChannelInfo rotateChannelInfo = rotateHost.getDataLogic().getChannelInfo();

        String channelTitle = rotateChannelInfo != null ? rotateChannelInfo.getChannelTitle() : "";

        int playerType = rotateChannelInfo != null ? rotateChannelInfo.getPlayer() : -1;

        String cid = rotateVideo.getCid();
        String vid = rotateVideo.getSvid();

        KttvPlayerVideoInfo playerVideoInfo = buildPlayerVideoInfo(rotateVideo, channelId, rotateChannelInfo, true);
        String definition = "";

        playerProxy.setNextLoopVideoInfo(playerVideoInfo, definition);

        // Records the queued video in the data logic; switchCurPlayingVideo later picks it up
        // through getNextVideoInfo.
        rotateHost.getDataLogic().updateVideoInfo(rotateVideo);
        CommonLog.info(TAG, "### setNextLoopVideoInfo channelTitle=" + channelTitle + " channelId=" + channelId + " cid=" + cid +
                " vid=" + vid + " playerType=" + playerType);
    }

    public void setExtraHeaders(Map<String, String> extraHeaders) {
        playerProxy.setConfigMap(extraHeaders);

    }

    public View getView() {
        return playerProxy.getRotatePlayerView();
    }

    /**
     * Opens a fresh player for the next video with the account's login info, the stored definition
     * and a clamped start position, then resets the counters and makes this video the current one.
     */
    public void startPlayRotate() {
        RotateDataNextVideo rotateData = rotateHost.getDataLogic().getNextVideo();
        if (rotateData == null) {
            CommonLog.error(TAG, "startPlayRotate rotateVideoData null");
            return;
        }

        RotateVideoInfo rotateVideo = rotateData.getRotateVideo();
        if (rotateVideo == null) {
            CommonLog.error(TAG, "startPlayRotate rotateVideoInfo null");
            return;
        }

        String channelId = rotateHost.getDataLogic().getChannelId();

        RotateChannelInfo rotateChannelInfo = rotateHost.getDataLogic().getChannelInfo();

        String channelTitle = rotateChannelInfo != null ? rotateChannelInfo.getChannelTitle() : "";

        int playerType = rotateChannelInfo != null ? rotateChannelInfo.getPlayer() : -1;

        String cid = rotateVideo.getCid();
        String vid = rotateVideo.getSvid();

        KttvUserInfo kttvUserInfo = buildUserInfo(rotateHost.getAccountInfo());

        KttvPlayerVideoInfo playerVideoInfo = buildPlayerVideoInfo(rotateVideo, channelId, rotateChannelInfo, false);

        // In P2P mode this call also seeds playPositionSec, and resetPlayState below keeps that
        // value.
        long startPosition = computeStartPosition(rotateData.getRotateVideo());
        String definition = RotateUtils.getDefinitionSetting();
        playerProxy.openMediaPlayer(kttvUserInfo, playerVideoInfo, definition, startPosition, 0);

        // This runs after openMediaPlayer, so timers and pending switches from the previous video
        // are cleared before any callback from the new player passes the state check.
        resetPlayState();
        rotateHost.getDataLogic().clearCache();
        rotateHost.getDataLogic().setVideoInfo(rotateVideo);

        CommonLog.info(TAG, "### startPlayRotate channelTitle=" + channelTitle + " channelId=" + channelId + " cid=" + cid +
                " vid=" + vid + " startPosition=" + startPosition + " def=" + definition + " playerType=" + playerType);
    }

    public void onVideoSizeChanged(int width, int height) {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onVideoSizeChanged discard stateTag:" + rotateHost.getState().stateName);
                return;
            }

            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_SIZE_CHANGED, width, height);
        }
    }

    /**
     * The tip is posted at once. The switch is scheduled only in P2P mode; in the other mode,
     * onCompletion handles moving to the next video.
     */
    private void updateCurrentVideo(long delayTimeMs) {
        CommonLog.info(TAG, "updateCurrentVideo vid= " + currentVid);
        ThreadPoolMng.getInstance().getUIHandler().post(tipsNextVideoTask);
        if (rotateHost.isSupportP2pDw()) {
            ThreadPoolMng.getInstance().getUIHandler().postDelayed(switchNextTask, delayTimeMs);
        }
    }

    /**
     * Promotes the queued next video to the current one and tells the player and the client.
     * Position counting restarts at minus the loop ad seconds: for example, 15000 ms of ad gives
     * -15, so 15 ticks pass before the video's own second 0. With nothing queued, it stops
     * counting and returns false so switchNextTask retries.
     */
    private boolean switchCurPlayingVideo() {
        boolean success = true;
        RotateVideoInfo nextVideo = rotateHost.getDataLogic().getNextVideoInfo();
        if (nextVideo != null) {
            rotateHost.getDataLogic().setVideoInfo(nextVideo);
            setRotatePlayingVideoInfo(true);
            // 回调通知客户端已切换到下一个视频
            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_SWITCH_NEXT_VIDEO);
            playPositionSec = -(loopAdTimeMs / 1000);
            loopAdTimeMs = 0;
            startPositionTask();
        } else {
            CommonLog.info(TAG, "switchCurPlayingVideo mToPlayList empty");
            cancelPositionTask();
            success = false;
        }

        CommonLog.info(TAG, "switchCurPlayingVideo success = " + success);
        return success;
    }

    /**
     * Only stores the preference, which is used by the next startPlayRotate; an empty value leaves
     * the stored setting unchanged.
     */
    public void setDefinition(String definition) {
        if (TextUtils.isEmpty(definition)) {
            return;
        }
        RotateUtils.setDefinitionSetting(definition);
    }

    /**
     * The setting is stored only when the player returns 0, and that code is returned as is. In
     * P2P mode both counters stop; the position counter resumes only when a start path runs again,
     * such as code 22 or onVideoPrepared.
     */
    public int changeDefinition(String definition) {
        int errCode = playerProxy.switchDefinition(definition);
        if (errCode == 0) {
            RotateUtils.setDefinitionSetting(definition);
            if (rotateHost.isSupportP2pDw()) {
                cancelPositionTask();
                cancelBufferTask();
            }
        }
        return errCode;
    }

    /**
     * Fully clears playback: it resets the timers and pending tasks, the vid and the position,
     * then recycles the player with the given release type.
     */
    void resetPlayback(int releaseType) {
        resetPlayState();
        currentVid = "";
        playPositionSec = 0;
        playerProxy.recycleMediaPlayer(releaseType);
    }

    public long getBufferTimeMs() {
        return bufferTimeMs;
    }

    /**
     * P2P mode returns the counted seconds times 1000, which can be negative during a loop ad.
     * Otherwise it polls the player, and only a positive result updates playPositionSec and runs
     * checkTipsTime, so this getter also drives the tip in that mode.
     */
    public long getCurrentPosition() {
        long currentPosition;
        if (rotateHost.isSupportP2pDw()) {
            currentPosition = playPositionSec * 1000;
        } else {
            currentPosition = playerProxy.getCurrentVideoPosition();
            if (currentPosition > 0) {
                playPositionSec = currentPosition / 1000;
                checkTipsTime();
            }
        }
        CommonLog.info(TAG, "getCurrentPosition position=" + currentPosition);
        return currentPosition;
    }

    /**
     * The fraction of the current video played, clamped to the range 0 to 1. For example, 30 s of
     * 120 s gives 0.25, and a negative ad offset gives 0. The other mode goes through
     * getCurrentPosition, with its side effects.
     */
    public double getProgress() {
        RotateVideoInfo current = rotateHost.getDataLogic().getCurrentVideo();
        if (current == null) {
            return 0;
        }
        double progress;
        if (rotateHost.isSupportP2pDw()) {
            if (current.getDuration() == 0) {
                progress = 0;
            } else {
                progress = (double) playPositionSec / current.getDuration();
            }

        } else {
            if (current.getDuration() == 0) {
                progress = 0;
            } else {
                progress = (double) getCurrentPosition() / (current.getDuration() * 1000);
            }
        }

        if (progress > 1) {
            progress = 1;
        }

        if (progress < 0) {
            progress = 0;
        }

        return progress;
    }

    /**
     * Builds the player's login info from the account. With no account, an empty KttvUserInfo with
     * no login type is returned. The cookie is a semicolon-separated key=value string whose keys
     * depend on ktLogin: "qq", "wx", or anything else.
     */
    private KttvUserInfo buildUserInfo(RotateInterface.AccountInfoImpl accountInfoImpl) {
        KttvUserInfo kttvUserInfo = new KttvUserInfo();
        VipChargeInterface.AccountInfo accountInfo = accountInfoImpl != null ? accountInfoImpl.getAccountInfo() : null;
        if (accountInfo != null) {
            StringBuilder sbCookieInfo = new StringBuilder();
            CommonLog.info(TAG, "### setPlayerCookie kt login:" + accountInfo.ktLogin);
            if (TextUtils.equals("qq", accountInfo.ktLogin)) {
                kttvUserInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_QQ);
                // The QQ branch also passes the open id, access token and configured QQ app id
                // through setOpenApi, in addition to the cookie.
                kttvUserInfo.setOpenApi(accountInfo.openId, accountInfo.accessToken, UniSDKShell.getInitConfig().getQQAppId(), "qzone");

                sbCookieInfo.append("vuserid=").append(accountInfo.vuserid);
                sbCookieInfo.append(";vusession=").append(accountInfo.vusession);
                sbCookieInfo.append(";main_login=qq");

                sbCookieInfo.append(";vqq_appid=").append(UniSDKShell.getInitConfig().getQQAppId());
                sbCookieInfo.append(";vqq_openid=").append(accountInfo.openId);
                sbCookieInfo.append(";vqq_access_token=").append(accountInfo.accessToken);
                sbCookieInfo.append(";vqq_vuserid=").append(accountInfo.vuserid);
                sbCookieInfo.append(";vqq_vusession=").append(accountInfo.vusession);

                CommonLog.info(TAG, "### setPlayerCookie qq cookie set");
                kttvUserInfo.setLoginCookie(sbCookieInfo.toString());
            } else if (TextUtils.equals("wx", accountInfo.ktLogin)) {
                kttvUserInfo.setLoginType(KttvUserInfo.LOGINTYPE.LOGIN_WX);

                sbCookieInfo.append("vuserid=").append(accountInfo.vuserid);
                sbCookieInfo.append(";vusession=").append(accountInfo.vusession);
                sbCookieInfo.append(";main_login=wx");

                sbCookieInfo.append(";openid=").append(accountInfo.openId);
                // The WeChat branch takes its app id from CommonShellApi rather than the init
                // config.
                sbCookieInfo.append(";appid=").append(CommonShellApi.getWxAppId());
                sbCookieInfo.append(";access_token=").append(accountInfo.accessToken);

                CommonLog.info(TAG, "### setPlayerCookie wx cookie set");
                kttvUserInfo.setLoginCookie(sbCookieInfo.toString());
            } else {
                kttvUserInfo.setLoginType(KttvUserInfo.LOGINTYPE.OTHERS);

                sbCookieInfo.append("vuserid=").append(accountInfo.vuserid);
                sbCookieInfo.append(";vusession=").append(accountInfo.vusession);
                sbCookieInfo.append(";main_login=vu");

                CommonLog.info(TAG, "### setPlayerCookie cookie set");
                kttvUserInfo.setLoginCookie(sbCookieInfo.toString());
            }
        } else {
            CommonLog.info(TAG, "### setPlayerCookie Account accountInfo null");
        }
        return kttvUserInfo;
    }

    /**
     * allowBreakPoint only affects P2P mode, where it is passed to the play strategy. The two
     * modes differ in play type and in the report argument given to attachReportInfo; charging is
     * needed whenever the video's drm value is not 0.
     */
    private KttvPlayerVideoInfo buildPlayerVideoInfo(@NonNull RotateVideoInfo video, String channelId, RotateChannelInfo channelInfo, boolean allowBreakPoint) {
        KttvPlayerVideoInfo playerVideoInfo = new KttvPlayerVideoInfo();
        playerVideoInfo.setVid(video.getSvid());
        playerVideoInfo.setCid(video.getCid());
        if (rotateHost.isSupportP2pDw()) {
            playerVideoInfo.setPlayType(8);
            RotateUtils.attachReportInfo(playerVideoInfo, channelId, "", rotateHost.getRoundPlayId());
            RotateUtils.setPlayStrategy(playerVideoInfo, allowBreakPoint);
            RotateUtils.applyPlayerForceType(playerVideoInfo, channelInfo);
        } else {
            playerVideoInfo.setPlayType(2);
            RotateUtils.attachReportInfo(playerVideoInfo, channelId, "3", rotateHost.getRoundPlayId());
        }

        playerVideoInfo.setNeedCharge(video.getDrm() != 0);
        return playerVideoInfo;
    }

    // 将当前播放的视频信息设置给播放器
    private void setRotatePlayingVideoInfo(boolean allowBreakPoint) {
        RotateVideoInfo current = rotateHost.getDataLogic().getCurrentVideo();
        if (current == null) {
            CommonLog.error(TAG, "setRotatePlayingVideoInfo mPlayingRotateVideo null");
            return;
        }
        KttvPlayerVideoInfo videoInfo = buildPlayerVideoInfo(current, rotateHost.getDataLogic().getChannelId(), rotateHost.getDataLogic().getChannelInfo(), allowBreakPoint);
        playerProxy.setPlayerVideoInfo(videoInfo);
    }


    /**
     * Takes seconds and returns milliseconds. A start closer than 12 s to the end is pulled back,
     * for example duration 100 and offset 95 gives 88, then 88000. A video shorter than 12 s
     * starts at 0.
     */
    private long computeStartPosition(@NonNull RotateVideoInfo video) {
        long position = video.getTimeOffset();
        if (video.getDuration() - position < 12) {
            position = video.getDuration() - 12;
            if (position < 0) {
                position = 0;
            }
        }
        if (rotateHost.isSupportP2pDw()) {
            playPositionSec = position;
        }
        return position * 1000;
    }

    private boolean isStateTagMismatch() {
        String stateTag = rotateHost.getState().stateName;
        return TextUtils.isEmpty(stateTag) || !stateTag.equals(RotateController.finishedState.stateName);
    }

    public void onError(int what, int arg) {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onError discard stateTag:" + rotateHost.getState().stateName);
                return;
            }

            // A player error ends the rotation before being reported, with what and arg passed
            // through unchanged.
            RotateController.finishedState.stopRotate();
            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_ROTATE_PLAYER_ERR, what, arg);
        }
    }

    public void onNetVideoInfo(KttvNetVideoInfo infoList, KttvIMediaPlayer mediaPlayer) {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onNetVideoInfo discard stateTag:" + rotateHost.getState().stateName);
                return;
            }

            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_NET_INFO, infoList, mediaPlayer);
        }
    }

    public void onInfo(int what, Object extraData) {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onInfo discard stateTag:" + rotateHost.getState().stateName);
                return;
            }

            // Codes handled here still fall through to the ON_VIDEO_INFO post below, so the client
            // sees every code.
            switch (what) {
                case 21:
                    switchToBufferTask();
                    break;

                case 22:
                    switchToPositionTask();
                    break;

                case 36:
                    // Outside P2P mode this code causes no fetch here.
                    if (rotateHost.isSupportP2pDw()) {
                        NextVideoParams nextVideoParams = rotateHost.getDataLogic().getNextVideoParams();
                        RotateController.finishedState.fetchNextVideo(nextVideoParams);
                    }
                    break;

                case 37:
                    CommonLog.info("RotatePlayController", " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_LOOP_AD_START" +
                            " t=" + addLoopAdTime(extraData));
                    break;

                case 38:
                    // The extra data is taken as the vid; null keeps the previous vid.
                    if (extraData != null) {
                        currentVid = (String) extraData;
                    }
                    CommonLog.info("RotatePlayController", " OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_LOOP_VIDEO_START" +
                            " vid = " + currentVid);
                    break;

                default:
                    break;
            }
            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_INFO, what, extraData);
        }
    }

    public void onPreAdPrepared(long totalDuration) {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onPreAdPrepared discard stateTag:" + rotateHost.getState().stateName);
                return;
            }
            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_AD_PREPARED, totalDuration);
        }
    }

    /**
     * The parameter order puts height before width; each value is copied by name into the logo
     * info.
     */
    public void onOriginalLogoPosition(int x, int y, int height, int width, boolean isShow) {
        synchronized (rotateHost) {
            if (isStateTagMismatch()) {
                CommonLog.warn(TAG, "onOriginalLogoPosition discard stateTag:" + rotateHost.getState().stateName);
                return;
            }
            RotateInterface.RotateLogoInfo logoInfo = new RotateInterface.RotateLogoInfo();
            logoInfo.mLogoHeight = height;
            logoInfo.mLogoWidth = width;
            logoInfo.mLogoX = x;
            logoInfo.mLogoY = y;
            logoInfo.mIsShow = isShow;
            rotateHost.postRotateInfo(RotateInterface.RotateInfoType.ON_VIDEO_LOGO_POSITION, logoInfo);
        }
    }

    /**
     * The extra data must be a boxed Long. Anything else throws on the cast, is logged, and adds
     * 0. The amount is added both to the buffer total and to the pending ad offset used by the
     * next local switch.
     */
    private long addLoopAdTime(Object extraData) {
        long loopAdTime = 0;
        try {
            if (null != extraData) {
                loopAdTime = (long) extraData;
            }
        } catch (Exception ex) {
            CommonLog.info(TAG, "handleBufferAndAdTimeOnLoopAdStart ex:" + ex.toString());
        }
        bufferTimeMs += loopAdTime;
        loopAdTimeMs += loopAdTime;

        return loopAdTime;
    }

    private class PositionTimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (rotateHost) {
                // A tick from a task that has since been replaced or cancelled is dropped, so only
                // the latest task advances the position.
                if (positionTask != this) {
                    return;
                }
                // Runs on the Timer thread under the same lock as the player callbacks, so the tip
                // check sees a consistent position.
                ++playPositionSec;
                checkTipsTime();
            }
        }
    }

    private class BufferTimerTask extends TimerTask {

        @Override
        public void run() {
            synchronized (rotateHost) {
                // Unlike the position task, this task has no identity check, so a tick already
                // running when it is replaced still counts.
                bufferTimeMs += 1000;
            }
        }
    }
}
