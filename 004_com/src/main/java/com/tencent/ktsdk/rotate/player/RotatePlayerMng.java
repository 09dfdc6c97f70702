/*
 * Wraps one SDK media player and its video view, and forwards the player's callbacks to a
 * RotatePlayerLogic. getRotatePlayerView must run first: it recycles any earlier player, then
 * builds the view and the player through the SDK proxy factory. Until then, openMediaPlayer,
 * switchDefinition and setNextLoopVideoInfo only log, and getCurrentVideoPosition returns 0. Each
 * open detaches and reattaches the listeners, copies configMap into the video info and adds
 * request parameters through applyRequestParams. currentDefinition is shared state:
 * switchDefinition and the net-video-info callback write it, and the definition check and the
 * next-loop request read it.
 */
package com.tencent.ktsdk.rotate.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIProxyFactory;
import com.tencent.ktsdk.main.sdkinterface.player.KttvIVideoViewBase;
import com.tencent.ktsdk.main.sdkinterface.player.KttvNetVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;
import com.tencent.ktsdk.main.sdkinterface.player.KttvUserInfo;
import com.tencent.ktsdk.mediaplayer.PlayDefinitionUtils;
import com.tencent.ktsdk.mediaplayer.PlayerUtils;
import com.tencent.ktsdk.rotate.logic.RotatePlayerLogic;

import java.util.Map;

public class RotatePlayerMng {
    private static final String TAG = "RotatePlayerMng";

    /**
     * Receives every forwarded callback, and supplies the resume position when switchDefinition
     * reopens the player.
     */
    @NonNull
    private final RotatePlayerLogic listener;
    /**
     * Read once when the object is built; if it is null, getRotatePlayerView returns null before
     * creating anything.
     */
    private final Context context = UniSDKShell.getContext();

    private KttvIMediaPlayer mediaPlayer;
    private KttvIVideoViewBase videoView;
    /**
     * Emptied by RECYCLE_ALL; getCurrentDefinition reads an empty value as "shd".
     */
    private String currentDefinition;
    /**
     * Kept so switchDefinition can reopen with the same video and user; RECYCLE_ALL nulls both.
     */
    private KttvPlayerVideoInfo playerVideoInfo;
    private KttvUserInfo userInfo;
    private Map<String, String> configMap;

    public RotatePlayerMng(@NonNull RotatePlayerLogic logic) {
        this.listener = logic;
    }

    /**
     * 设置播放的默认参数
     * @param playerVideoInfo 播放信息
     * @param definition 码率
     */
    private static void applyRequestParams(KttvPlayerVideoInfo playerVideoInfo, String definition) {
        // A null info is ignored, so callers need not check before calling.
        if (playerVideoInfo == null) {
            return;
        }
        // "defnsrc" is "1" when no definition is given or it is "auto" in any case, otherwise "3";
        // for example "AUTO" gives 1 and "shd" gives 3.
        if (TextUtils.isEmpty(definition) || "auto".equalsIgnoreCase(definition)) {
            playerVideoInfo.addExtraRequestParamsMap("defnsrc", "1");
        } else {
            playerVideoInfo.addExtraRequestParamsMap("defnsrc", "3");
        }

        playerVideoInfo.addExtraRequestParamsMap("incver", PlayerUtils.getIncVersion() + "");
        // The two extra keys are added only when PlayDefinitionUtils accepts the definition under
        // either capability check; otherwise they are left out.
        if (PlayDefinitionUtils.isCapabilityTwo(definition) || PlayDefinitionUtils.isCapabilityOne(definition)) {
            playerVideoInfo.addExtraRequestParamsMap("defnpayver", "3");
            playerVideoInfo.addExtraRequestParamsMap("fhdswitch", "1");
        }
        // Falls back to "0" when no shared value is stored under "is_support_hdcp".
        playerVideoInfo.addExtraRequestParamsMap("hdcp", CommonShellApi.getSharedString("is_support_hdcp", "0"));
        // Goes into the other-params map, not the extra request params that the lines above fill.
        playerVideoInfo.addOtherParamsMap("rotate_flag", "1");

        PlayerUtils.setPlayerForceType(playerVideoInfo);
    }

    public void setConfigMap(Map<String, String> map) {
        configMap = map;
    }

    /**
     * 获取播放 View
     * @return View 对象
     */
    public View getRotatePlayerView() {
        // Releases any player from an earlier call before new ones are built; when no player
        // exists yet this only logs.
        recycleMediaPlayer(RECYCLE_ALL);
        if (context == null) {
            CommonLog.error(TAG, "getRotatePlayerView context null");
            return null;
        }

        KttvSDKMgr sdkMgr = TvTencentSdk.getInstance().getPlayerObj();
        if (sdkMgr == null) {
            CommonLog.error(TAG, "### getRotatePlayerView getPlayerObj null");
            return null;
        }
        KttvIProxyFactory iProxyFactory = sdkMgr.getProxyFactory();
        if (iProxyFactory == null) {
            CommonLog.error(TAG, "### getProxyFactory null");
            return null;
        }
        //create
        videoView = iProxyFactory.createVideoView();
        if (videoView == null) {
            CommonLog.error(TAG, "### createVideoView null");
            return null;
        }
        // The player is created bound to the view just made, so the two always come from the same
        // factory call.
        mediaPlayer = iProxyFactory.createMediaPlayer(videoView);
        if (mediaPlayer == null) {
            CommonLog.error(TAG, "### createMediaPlayer null");
            return null;
        }
        return videoView.translateView();
    }

    /**
     * Any value other than these two only stops the player and leaves the listeners attached.
     */
    private static final int RECYCLE_ALL = 0;
    private static final int RECYCLE_FILL = 1;
    public void recycleMediaPlayer(int recycleMode) {
        CommonLog.info(TAG, "### recycleMediaPlayer recycleMode:" + recycleMode);
        if (mediaPlayer ==  null) {
            CommonLog.info(TAG, "### recycleMediaPlayer mMediaPlayer null");
            return;
        }
        switch (recycleMode) {
            case RECYCLE_ALL:
                // Listeners are detached before stop so the logic gets no further callbacks from a
                // player that is being dropped.
                releaseListeners();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                videoView = null;
                currentDefinition = "";
                userInfo = null;
                playerVideoInfo = null;
                configMap = null;
                break;
            // Keeps the player, view, info, user and config so a following openMediaPlayer can
            // reuse them.
            case RECYCLE_FILL:
                releaseListeners();
                mediaPlayer.stop();
                break;
            default:
                mediaPlayer.stop();
                break;
        }
    }

    public void openMediaPlayer(KttvUserInfo userInfo,
                                KttvPlayerVideoInfo playerVideoInfo,
                                String definition,
                                long startTimeMs,
                                long endTimeMs) {
        if (mediaPlayer == null) {
            CommonLog.error(TAG, "### openMediaPlayer mMediaPlayer null");
            return;
        }
        // Detaches the old listeners and stops current playback before the full set is attached
        // again below.
        recycleMediaPlayer(RECYCLE_FILL);

        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnVideoPreparingListener(preparingListener);
        mediaPlayer.setOnVideoPreparedListener(preparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
        mediaPlayer.setOnNetVideoInfoListener(netVideoInfoListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnPreAdListener(preAdListener);
        mediaPlayer.setOnLogoPositionListener(logoPositionListener);
        mediaPlayer.setOnCompletionListener(completionListener);

        // Stored so switchDefinition can reopen later with the same arguments.
        this.playerVideoInfo = playerVideoInfo;
        this.userInfo = userInfo;
        // configMap survives RECYCLE_FILL but is nulled by RECYCLE_ALL, so a map set before
        // getRotatePlayerView is dropped when an earlier player existed; playerVideoInfo must be
        // non-null whenever the map is non-null.
        if (configMap != null) {
            for (Map.Entry<String, String> entry : configMap.entrySet()) {
                CommonLog.error(TAG, "### OpenMediaPlayer setConfigMap key:"
                        + entry.getKey() + ", value:" + entry.getValue());
                this.playerVideoInfo.addConfigMap(entry.getKey(), entry.getValue());
            }
        }
        // Tags the request for the definition being opened, with "defnsrc", "incver", "hdcp" and
        // the rotate flag.
        applyRequestParams(this.playerVideoInfo, definition);

        mediaPlayer.openMediaPlayer(userInfo,
                playerVideoInfo,
                definition,
                startTimeMs,
                endTimeMs);
    }

    public void setNextLoopVideoInfo(KttvPlayerVideoInfo playerVideoInfo, String definition) {
        if (mediaPlayer == null) {
            CommonLog.error(TAG, "### setNextLoopVideoInfo mMediaPlayer null");
            return;
        }
        // Request parameters are derived from the definition currently recorded, while the
        // definition argument is what is handed to the player.
        applyRequestParams(playerVideoInfo, currentDefinition);
        mediaPlayer.setNextLoopVideoInfo(playerVideoInfo, definition);
    }

    public long getCurrentVideoPosition() {
        if (mediaPlayer == null) {
            CommonLog.error(TAG, "### getCurrentVideoPosition mMediaPlayer null");
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    public void setPlayerVideoInfo(KttvPlayerVideoInfo playerVideoInfo) {
        this.playerVideoInfo = playerVideoInfo;
    }

    /**
     * 切换码率
     * @return 0 已切换，-1 未切换
     */
    public int switchDefinition(final String definition) {
        CommonLog.info(TAG, "### switchDefinition def:" + definition);
        if (mediaPlayer == null) {
            CommonLog.error(TAG, "### switchDefinition mMediaPlayer null");
            return -1;
        }

        if (TextUtils.isEmpty(definition)) {
            return -1;
        }

        // Compared through getCurrentDefinition, so asking for "shd" before any definition is
        // recorded returns -1 and nothing reopens.
        if (TextUtils.equals(getCurrentDefinition(), definition)) {
            CommonLog.info(TAG, "### switchDefinition def equal return.");
            return -1;
        }

        // openMediaPlayer repeats this RECYCLE_FILL, so the player is stopped twice on a switch.
        recycleMediaPlayer(RECYCLE_FILL); //reset

        // The position comes from the logic, not from the player, and playback resumes there with
        // end time 0.
        long curPos = listener.getCurrentPosition();
        //设置拼接码率请求参数
        applyRequestParams(playerVideoInfo, definition);
        openMediaPlayer(userInfo, playerVideoInfo, definition, curPos, 0L);

        // Recorded only after the reopen; a later net-video-info callback may overwrite it with
        // the definition the player reports.
        currentDefinition = definition;
        return 0;
    }

    private String getCurrentDefinition() {
        if (TextUtils.isEmpty(currentDefinition)) {
            // Used as the assumed current definition while nothing is recorded.
            return "shd";
        }
        return currentDefinition;
    }

    /**
     * Clears all nine listeners that openMediaPlayer attaches.
     */
    private void releaseListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnPreAdListener(null);
            mediaPlayer.setOnVideoPreparingListener(null);
            mediaPlayer.setOnVideoPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnNetVideoInfoListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnLogoPositionListener(null);
        }
    }

    private final KttvIMediaPlayer.OnErrorListener errorListener = new KttvIMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(KttvIMediaPlayer mediaPlayer, int level, int model, int category, String msg,
                               Object extra) {
            // Only level and model reach the logic; category, msg and extra are dropped, and false
            // is returned to the player.
            listener.onError(level, model);
            return false;
        }
    };

    private final KttvIMediaPlayer.OnVideoPreparingListener preparingListener = new KttvIMediaPlayer.OnVideoPreparingListener() {
        @Override
        public void onVideoPreparing(KttvIMediaPlayer mediaPlayer) {
            listener.onVideoPreparing();
        }
    };

    private final KttvIMediaPlayer.OnVideoPreparedListener preparedListener = new KttvIMediaPlayer.OnVideoPreparedListener() {
        @Override
        public void onVideoPrepared(KttvIMediaPlayer mediaPlayer) {
            listener.onVideoPrepared();
            // Playback starts as soon as the video is prepared, right after the logic is told.
            mediaPlayer.start();
        }
    };

    private final KttvIMediaPlayer.OnCompletionListener completionListener = new KttvIMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(KttvIMediaPlayer mediaPlayer) {
            listener.onCompletion();
        }
    };

    private final KttvIMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new KttvIMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(KttvIMediaPlayer mediaPlayer, int width, int height) {
            listener.onVideoSizeChanged(width, height);
        }
    };

    private final KttvIMediaPlayer.OnNetVideoInfoListener netVideoInfoListener = new KttvIMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(KttvIMediaPlayer mediaPlayer, KttvNetVideoInfo netVideoInfo) {
            KttvNetVideoInfo.DefnInfo defnInfo = netVideoInfo.getCurDefinition();
            if (defnInfo != null) {
                // Records the definition the player reports, which is what switchDefinition later
                // compares against.
                currentDefinition = defnInfo.getDefn();
                CommonLog.info(TAG, "### mNetVideoInfoListener mCurrentDefinition:" + currentDefinition);
            }
            listener.onNetVideoInfo(netVideoInfo, mediaPlayer);
        }
    };

    private final KttvIMediaPlayer.OnInfoListener infoListener = new KttvIMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(KttvIMediaPlayer mediaPlayer, int what, Object extra) {
            listener.onInfo(what, extra);
            return false;
        }
    };

    private final KttvIMediaPlayer.OnPreAdListener preAdListener = new KttvIMediaPlayer.OnPreAdListener() {
        @Override
        public void onPreAdPreparing(KttvIMediaPlayer mediaPlayer) {
            listener.onPreAdPreparing();
        }

        @Override
        public void onPreAdPrepared(KttvIMediaPlayer mediaPlayer, long duration) {
            listener.onPreAdPrepared(duration);
            // The pre-ad also starts at once when prepared; empty and completion events are not
            // forwarded.
            mediaPlayer.start();
        }

        @Override
        public void onPreAdEmpty(KttvIMediaPlayer mediaPlayer) {

        }

        @Override
        public void onPreAdCompletion(KttvIMediaPlayer mediaPlayer) {

        }
    };

    private final KttvIMediaPlayer.OnLogoPositionListener logoPositionListener = new KttvIMediaPlayer.OnLogoPositionListener() {
        @Override
        public void onOriginalLogoPosition(KttvIMediaPlayer mediaPlayer,
                                           int top,
                                           int left,
                                           int right,
                                           int bottom,
                                           boolean isNewRegion) {
            listener.onOriginalLogoPosition(top, left, right, bottom, isNewRegion);
        }
    };
}
