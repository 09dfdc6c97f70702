/*
 * Shared base for players built on the Tencent KttvSDK: playVideo checks its inputs, makes sure
 * the SDK is initialized through TencentManager, and hands playback to the subclass's doPlay. When
 * initialization is still needed, the arguments are kept in fields and playVideo returns false at
 * once; doPlay then runs later from the load callback. Subclasses call resolveDefinition to pick a
 * definition from stored choices, a server cap and window state. They call checkLoginDefinition to
 * step below a login-only level, and applyPlayerConfig to push stored codec and player-type
 * settings into the SDK view.
 */
package com.renrofen.plugin.player.player.vod;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.renrofen.AppHolder;
import com.renrofen.TencentManager;
import com.renrofen.cboxtv.R;
import com.renrofen.cms.bean.DefinitionConfig;
import com.renrofen.cms.bean.VideoDataStruct;
import com.renrofen.log.TvLogHelper;
import com.renrofen.n1.storage.StorageManager;
import com.renrofen.extend.dml.SystemConfig;
import com.renrofen.host.utils.DefinitionHelper;
import com.renrofen.plugin.player.player.PlayerEventListener;
import com.renrofen.plugin.player.player.util.PlayerSettingUtil;
import com.renrofen.uc.service.common.UCUtils;
import com.renrofen.utils.ToastUtil;
import com.renrofen.utils.VideoDefinitionUtils;
import com.tencent.ktsdk.main.sdkinterface.player.KttvSDKMgr;

import java.util.ArrayList;
import java.util.List;

public abstract class TencentBasePlayer {

    private static final String TAG = "TencentBaseVideoPlayer";

    public static final String LOGIN_TEMP_DEFINITION_KEY = "loginTempDefinition";

    public static final String DEFINITION_SD = "sd";
    public static final String DEFINITION_HD = "hd";
    public static final String DEFINITION_SHD = "shd";
    public static final String DEFINITION_FHD = "fhd";
    public static final String DEFINITION_UHD = "uhd";
    public static final String DEFINITION_DOLBY = "dolby";
    public static final String DEFINITION_HDR10 = "hdr10";


    public static final String VIDEO_FORMAT_KEY = "video_format";
    public static final String FORMAT_H264 = "h264";
    public static final String FORMAT_H265 = "h265";

    public static final String PLAY_TYPE_KEY = "play_type";
    public static final String PLAY_TYPE_SYSTEM = "system";
    public static final String PLAY_TYPE_SELF = "self";

    /**
     * Keeps initialization from being requested twice; only a failed load resets it, so the next
     * playVideo retries.
     */
    private boolean initRequested = false;

    private FrameLayout frameLayout;
    private PlayerEventListener callback;
    private VideoDataStruct videoData;
    private Context context;

    /**
     * Clearing videoData makes a later load-complete callback return without playing.
     */
    public void release() {
        context = null;
        frameLayout = null;
        videoData = null;
        callback = null;
    }

    /**
     * 播放视频
     *
     * @param context     上下文{@link Context}
     * @param frameLayout 父容器{@link FrameLayout}
     * @param callback    播放器回调{@link PlayerEventListener}
     */
    public boolean playVideo(Context context, FrameLayout frameLayout,
                             PlayerEventListener callback, VideoDataStruct videoDataStruct) {
        TvLogHelper.info(TAG, "playVideo: ");
        // Missing context, container or video data fails at once with error 61005 through the
        // callback, which may itself be null.
        if (context == null
                || frameLayout == null
                || videoDataStruct == null) {
            TvLogHelper.error(TAG, "context:" + (context != null) +
                    ",frameLayout:" + (frameLayout != null) +
                    ",videoDataStruct:" + (videoDataStruct != null));
            notifyError(callback, "61005");
            return false;
        }
        this.context = context;

        // When the SDK is already initialized, playback starts now and doPlay's result is returned
        // without storing the arguments.
        if (TencentManager.getInstance().isInitializedTencent()) {
            TvLogHelper.error(TAG, "playVideo: 已经初始化");
            return doPlay(context, frameLayout, callback, videoDataStruct);
        }

        // Stored so that the load callback plays the arguments of the latest playVideo call, even
        // if several calls arrive while initialization is pending.
        this.frameLayout = frameLayout;
        this.callback = callback;
        this.videoData = videoDataStruct;

        if (!initRequested) {
            TvLogHelper.error(TAG, "playVideo: 去初始化");
            initRequested = true;

            TencentManager.getInstance().initTencent(context,
                    new TencentManager.LoadCallback2() {

                        @Override
                        public void onLoadComplete() {
                            TvLogHelper.error(TAG, "onLoadComplete: ");
                            // videoData is null here after release, so a session released during
                            // loading does not start.
                            if (videoData == null) {
                                return;
                            }
                            doPlay(TencentBasePlayer.this.context, TencentBasePlayer.this.frameLayout,
                                    TencentBasePlayer.this.callback, videoData);
                        }

                        @Override
                        public void onLoadFailed() {
                            initRequested = false;
                        }
                    });
        }
        // Returns false while initialization is pending or has failed; success shows only later,
        // through doPlay.
        return false;
    }

    protected abstract boolean doPlay(Context context, FrameLayout frameLayout,
                                      PlayerEventListener callback, VideoDataStruct videoDataStruct);

    /**
     * The code string is parsed to an int, so "61005" becomes 61005; a non-numeric code is printed
     * and no callback fires.
     */
    public void notifyError(PlayerEventListener callback, String errorCode) {
        if (callback != null) {

            try {
                callback.onError(Integer.parseInt(errorCode), 0, "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean isDolbyOrHdr(String definition) {
        return TextUtils.equals(definition, DEFINITION_DOLBY)
                || TextUtils.equals(definition, DEFINITION_HDR10);
    }

    /**
     * Caps definitionCode one level below the configured login-only definition, comparing codes
     * from VideoDefinitionUtils. For example, with a required code of 4, a current code of 4 or 5
     * becomes the name of code 3 and a toast names the locked level, while a current code of 3
     * passes through. An empty configured definition leaves the input unchanged. The toast uses
     * the context stored by playVideo.
     */
    protected String checkLoginDefinition(DefinitionConfig.LoginExclusiveDefinitionConfig
                                                  exclusiveDefinitionConfig, String definitionCode) {
        if (!TextUtils.isEmpty(exclusiveDefinitionConfig.getDefinition())) {
            int requireDefinition = VideoDefinitionUtils.getDefinitionCode(exclusiveDefinitionConfig
                    .getDefinition());
            int currentDefinition = VideoDefinitionUtils.getDefinitionCode(definitionCode);

            if (currentDefinition >= requireDefinition) {
                String label = VideoDefinitionUtils.getDefinitionLabel(exclusiveDefinitionConfig
                        .getDefinition());
                int definitionCode2 = requireDefinition - 1;
                definitionCode = VideoDefinitionUtils.getDefinitionName(definitionCode2);

                Toast.makeText(context, label + "为登录专享，登录后即可解锁",
                        Toast.LENGTH_SHORT).show();

            }
        }

        return definitionCode;
    }

    /**
     * The order of steps matters: a pending choice is applied first, then the server cap, then
     * overrides for background play, Dolby/HDR without privilege, and small windows. Later steps
     * replace earlier ones and reset autoChange, so the cap toast shows only when the cap decides
     * the result.
     */
    protected String resolveDefinition(String definitionCode, boolean mOtherPlaybacks) {

        if (TextUtils.isEmpty(definitionCode)) {
            definitionCode = PlayerSettingUtil.getFocusedDefinition();
        }

        // The pending values are one-shot: the one acted on is cleared even if it is not applied.
        // tempDefinition takes precedence, which leaves loginTempDefinition for a later call.
        String tempDefinition = StorageManager.getConfig().getString("tempDefinition", "");
        String loginTempDefinition = StorageManager.getConfig().getString(LOGIN_TEMP_DEFINITION_KEY, "");
        if (!TextUtils.isEmpty(tempDefinition)) {
            StorageManager.getConfig().put("tempDefinition", "");

            if (StorageManager.getEditor().isPrivileged() || mOtherPlaybacks) {
                StorageManager.getConfig().put("definition", tempDefinition);
                definitionCode = tempDefinition;
            }
        } else if (!TextUtils.isEmpty(loginTempDefinition)) {
            StorageManager.getConfig().put(LOGIN_TEMP_DEFINITION_KEY, "");

            if (UCUtils.INSTANCE.isLogined()) {
                StorageManager.getConfig().put("definition", loginTempDefinition);
                definitionCode = loginTempDefinition;
            }
        }

        boolean autoChange = false;
        // A definition equal to the pending tempDefinition is not capped.
        if (!TextUtils.equals(definitionCode, tempDefinition)) {
            List<String> definitionCodeList = new ArrayList<>();
            definitionCodeList.add("auto");
            definitionCodeList.add("msd");
            definitionCodeList.add("sd");
            definitionCodeList.add("hd");
            definitionCodeList.add("shd");
            definitionCodeList.add("fhd");
            definitionCodeList.add("uhd");
            definitionCodeList.add("8kuhd");

            String centerDefinition = SystemConfig.getInstance().getCenter();
            if (!TextUtils.isEmpty(centerDefinition) && !TextUtils.equals(definitionCode, centerDefinition)) {
                // The cap works by list position: with center "hd" (index 3), "fhd" (index 5)
                // becomes "hd" and sets autoChange, while "sd" (index 2) is kept. A code missing
                // from the list has index -1 and is never capped, and a center missing from the
                // list caps every listed code.
                if (definitionCodeList.indexOf(definitionCode) > definitionCodeList.indexOf(centerDefinition)) {
                    definitionCode = centerDefinition;
                    autoChange = true;
                }
            }
        }

        // 后台播放使用高清晰度
        if (videoData != null && videoData.isAsBackGroundPlayer()) {
            // Background playback overrides everything above with the high definition from
            // DefinitionHelper.
            definitionCode = DefinitionHelper.getHighDefinition();
            autoChange = false;
        } else if (isDolbyOrHdr(definitionCode) &&
                !StorageManager.getEditor().isPrivileged()) {
            // Dolby or HDR10 without privilege clears the stored choice and falls back to "auto".
            StorageManager.getConfig().put("definition", "");
            definitionCode = "auto";
            autoChange = false;
        }
        if (videoData != null) {
            // A windowed, auto-down video uses the window definition unless keep-definition is
            // both enabled and supported. This check runs after the background one and can replace
            // its result.
            if (videoData.isAutoDownDefinition() &&
                    videoData.isWindowNotFullScreen() &&
                    (!SystemConfig.getInstance().isKeepDefinitionEnabled() ||
                            !SystemConfig.getInstance().isKeepDefinitionSupported())) {
                definitionCode = SystemConfig.getInstance().getWindowDefinition();
                autoChange = false;
            }
        }
        if (autoChange) {
            ToastUtil.createToastFromRes(AppHolder.getAppContext(), R.string.auto_change_definition, Toast
                    .LENGTH_LONG).show();
        }

        return definitionCode;
    }

    /**
     * Does nothing for a null view. A stored format of "h264" sets video format 0 and anything
     * else sets -1. A stored play type of "self" or "system" is passed on, and anything else
     * becomes "auto".
     */
    protected void applyPlayerConfig(KttvSDKMgr videoView) {
        if (videoView == null) {
            return;
        }

        boolean isSet264 = TextUtils.equals(FORMAT_H264,
                StorageManager.getConfig().getString(TencentBasePlayer.VIDEO_FORMAT_KEY, ""));
        if (isSet264) {
            TvLogHelper.error(TAG, "set video format h264");
            videoView.setVideoFormat(0);
        } else {
            videoView.setVideoFormat(-1);
        }


        String playerType = StorageManager.getConfig().getString(TencentBasePlayer.PLAY_TYPE_KEY, "");
        TvLogHelper.error(TAG, "playType:" + playerType);
        if (TextUtils.equals(TencentBasePlayer.PLAY_TYPE_SELF, playerType)) {
            TvLogHelper.error(TAG, "playType:1");
            videoView.setPlayerType(TencentBasePlayer.PLAY_TYPE_SELF);
        } else if (TextUtils.equals(TencentBasePlayer.PLAY_TYPE_SYSTEM,
                playerType)) {
            TvLogHelper.error(TAG, "playType:2");
            videoView.setPlayerType(TencentBasePlayer.PLAY_TYPE_SYSTEM);
        } else {
            videoView.setPlayerType("auto");
        }
    }

    /**
     * resolveDefinition reads the background, auto-down and window state from this value.
     */
    protected void setVideoData(VideoDataStruct videoData) {
        this.videoData = videoData;
    }
}
