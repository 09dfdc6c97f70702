/*
 * Chooses an integer retry action after a player error. decideRetryAction first checks two
 * switches, the global config flag and the video's "player_allow_error_retry" config entry, and
 * returns 1 if either blocks retries. Otherwise RetryActionResolver validates the wrapper param
 * and playback context, logs the asset flags, and picks an action from the current definition,
 * codec, audio track, last error code and config strategy. An action of 6 is turned into 1 when
 * getNextDefinition finds no lower definition. getDrmRetryCap and getNextDefinition are separate
 * queries for the drm capability and the definition to use on retry.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.GzipUtils;
import logging.Logger2;

/**
 * Retry-decision policy for player errors.
 */
class RetryPolicy {

    private static final String sTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * Decides the retry action for a player error.
     *
     * @param errorType
     * @param errorCode
     * @param videoInfo
     * @param option
     */
    static int decideRetryAction(int errorType, final int errorCode,
                                 TVKPlayerWrapperParam videoInfo,
                                 PlaybackContext option) {

        // 1 is the result both when retries are blocked and when a chosen 6 cannot be carried out.
        int defaultNextAction = 1;

        String logText = "player error retry model : ";
        /** 判断是否支持错误重试 **/
        if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_error_retry.getValue()) {
            Logger2.info(sTag,
                    logText + "not allow error retry");
            return defaultNextAction;
        }

        /** 根据VideoInfo中指定的标志判断是否支持错误重试 **/
        if (Boolean.FALSE.toString()
                .equals(videoInfo.videoInfo().getConfigMapValue(
                        "player_allow_error_retry",
                        Boolean.TRUE.toString()))) {
            Logger2.info(sTag,
                    logText + "not allow error retry by video info config");
            return defaultNextAction;
        }

        defaultNextAction = RetryActionResolver.decideRetryAction(errorType, errorCode, videoInfo, option);

        // The log calls 6 a decrease-definition action, so it needs a lower definition to exist.
        // Example: the current definition is the lowest one the video offers, getNextDefinition
        // returns null, and the action becomes 1.
        if (defaultNextAction == 6) {
            if (getNextDefinition(videoInfo, option) == null) {
                Logger2.info(sTag,
                        logText + "decision process : action is decrease definition , but no next definition");
                defaultNextAction = 1;
            }
        }
        Logger2.info(sTag,
                logText + "final decision action : " + SessionTokenStore.ErrorCodeNames.retryActionName(defaultNextAction));
        Logger2.info(sTag,
                "********************************************************************");
        return defaultNextAction;
    }

    // region 降级切换

    /**
     * Returns the drm capability with the current drm type disabled.
     *
     * @return int
     */
    static int getDrmRetryCap(@NonNull TVKPlayerWrapperParam videoInfo, PlaybackContext option) {
        return RetryActionResolver.getDrmRetryCap(videoInfo, option);
    }

    // endregion

    // region 下一清晰度信息查询

    /**
     * 获取下一个清晰度
     */
    @Nullable
    static String getNextDefinition(TVKPlayerWrapperParam videoInfo, PlaybackContext option) {
        return RetryActionResolver.getNextDefinition(videoInfo, option);
    }

    /**
     * retry action resolver
     */
    static class RetryActionResolver {
        /**
         * Legacy rule: HEVC at "hd" or "sd" gives 2. Otherwise "hd" gives 7 for a live video whose
         * fallback flag is 1, else 1, and any other definition gives 6. Example: HEVC at "fhd"
         * still enters the first branch, because it is neither hd nor sd, and returns 6; non-HEVC
         * "sd" returns 6.
         */
        static int getLegacyRetryAction(PlaybackContext option) {
            boolean isHevc = option.getNetVideoInfo().isHevc();
            boolean isHd = option.getNetVideoInfo().getCurDefinition().getDefn().equals("hd");
            boolean isSd = option.getNetVideoInfo().getCurDefinition().getDefn().equals("sd");
            if ((!isHd && !isSd) || !isHevc) {
                if (isHd) {
                    if ((option.getNetVideoInfo() instanceof TVKLiveVideoInfo)
                            && ((TVKLiveVideoInfo) option.getNetVideoInfo()).getFallbackFlag() == 1) {
                        return 7;
                    }
                    return 1;
                }
                return 6;
            } else {
                return 2;
            }
        }

        /**
         * New rule, checked in order with the first match winning: a positive compareDefinition
         * result against "fhd" gives 6, HEVC gives 9, a positive result against "hd" gives 16,
         * exactly "hd" gives 7 or 1 as in the legacy rule, and anything else gives 6. The ranking
         * comes entirely from GzipUtils.compareDefinition.
         */
        static int getNewRetryAction(PlaybackContext option) {
            String curDefinition = option.getNetVideoInfo().getCurDefinition().getDefn();
            final int compareFhdValue = GzipUtils
                    .compareDefinition(curDefinition, "fhd");
            if (compareFhdValue > 0) {
                return 6;
            }
            if (option.getNetVideoInfo().isHevc()) {
                return 9;
            }
            final int compareHdValue = GzipUtils
                    .compareDefinition(curDefinition, "hd");
            if (compareHdValue > 0) {
                return 16;
            }
            // Reached only for non-HEVC streams whose definition did not compare above "hd".
            if (TextUtils.equals(curDefinition, "hd")) {
                if ((option.getNetVideoInfo() instanceof TVKLiveVideoInfo)
                        && ((TVKLiveVideoInfo) option.getNetVideoInfo()).getFallbackFlag() == 1) {
                    return 7;
                }
                return 1;
            }
            return 6;
        }

        /**
         * Ordered checks, first match wins: a "3d" definition gives 1, a recorded last error code
         * other than -1 gives 4, and an audio track together with the remove-track config flag
         * gives 8. After that the config flag picks the legacy or new rule. errorType and
         * errorCode appear only in the log line here.
         */
        static int getRetryAction(int errorType, final int errorCode, PlaybackContext option) {
            if (TextUtils.equals(option.getNetVideoInfo().getCurDefinition().getDefn(), "3d")) {
                return 1;
            }
            final int lastErrorCode = option.getLastErrorCode();
            if (lastErrorCode != -1) {
                return 4;
            }
            if (option.getNetVideoInfo().getCurAudioTrack() != null
                    && TVKMediaPlayerConfig.PlayerConfig.is_allow_remove_track_retry.getValue()) {
                return 8;
            }
            int defaultNextAction;
            if (!TVKMediaPlayerConfig.PlayerConfig.is_use_new_retry_strategy.getValue()) {
                defaultNextAction = getLegacyRetryAction(option);
            } else {
                defaultNextAction = getNewRetryAction(option);
            }
            Logger2.info(sTag,
                    "player error retry model : error params : "
                            + SessionTokenStore.ErrorCodeNames.errorParamsText(errorType, errorCode));
            return defaultNextAction;
        }

        /**
         * Starts from the video's "drm" extra request param and clears the one capability bit tied
         * to the current definition's drm type. Returns 0 when the video info, stream info or net
         * video info is missing, when the drm type is 0 or 1, and for any type not listed below.
         */
        static int getDrmRetryCap(@NonNull TVKPlayerWrapperParam videoInfo, @NonNull PlaybackContext option) {
            if (videoInfo.videoInfo() == null) {
                return 0;
            }
            if (option.getStreamInfo() == null) {
                return 0;
            }
            if (option.getNetVideoInfo() == null) {
                return 0;
            }
            final String assets = "drm";
            final String defValue = "0";
            // The default string "0" and the parse fallback 0 mean a missing or unparsable param
            // gives a capability of 0, so every branch below then returns 0.
            final int drmParam = GzipUtils.parseInt(videoInfo.videoInfo().getExtraRequestParamValue(assets, defValue), 0);
            final int drmType = option.getNetVideoInfo().getCurDefinition().getDrm();
            final String drmTypeStr = SessionTokenStore.ErrorCodeNames.drmTypeName(drmType);
            final int lastErrorCode = option.getLastErrorCode();
            final String lastErrDrmType = SessionTokenStore.ErrorCodeNames.drmTypeName(lastErrorCode);
            Logger2.info(sTag,
                    "player error retry model : drm decrease retry : current drm cap" + drmParam);
            Logger2.info(sTag,
                    "player error retry model : drm decrease retry : current drm type - server :" + drmTypeStr);
            Logger2.info(sTag,
                    "player error retry model : drm decrease retry : current drm type - thumb  :" + lastErrDrmType);
            Logger2.info(sTag,
                    "player error retry model : drm decrease retry : disable : " + drmTypeStr + " retry ");

            if (drmType == 0) {
                return 0;
            }

            if (drmType == 1) {
                return 0;
            }

            // 清除当前 drm 类型对应的能力位
            if (drmType == 2) {
                // Other bits are kept. Example: drmParam 44 (0x2C) with type 2 gives 44 & ~4 = 40.
                // Types 3, 5, 6 and 7 clear 0x08, 0x20, 0x40 and 0x80 in the same way.
                int newDrmCap = drmParam & (~4);
                Logger2.info(sTag,
                        "player error retry model : drm decrease retry : disable TAIHE , new drmCap : " + newDrmCap);
                return newDrmCap;
            } else if (drmType == 3) {
                int newDrmCap = drmParam & (~8);
                Logger2.info(sTag,
                        "player error retry model : drm decrease retry : disable hls_enc , new drmCap : " + newDrmCap);
                return newDrmCap;
            } else if (drmType == 5) {
                int newDrmCap = drmParam & (~0x20);
                Logger2.info(sTag,
                        "player error retry model : drm decrease retry : disable widevine , new drmCap : " + newDrmCap);
                return newDrmCap;
            } else if (drmType == 6) {
                int newDrmCap = drmParam & (~0x40);
                Logger2.info(sTag,
                        "player error retry model : drm decrease retry : disable china_drm , new drmCap : " + newDrmCap);
                return newDrmCap;
            } else if (drmType == 7) {
                int newDrmCap = drmParam & (~0x80);
                Logger2.info(sTag,
                        "player error retry model : drm decrease retry : disable china_drm2 , new drmCap : " + newDrmCap);
                return newDrmCap;
            }

            // 兜底：未知的 drmType
            return 0;
        }

        /**
         * Decides the retry action from the error and asset state.
         *
         * @return next action
         */
        static int decideRetryAction(int errorType, final int errorCode,
                                     TVKPlayerWrapperParam videoInfo,
                                     PlaybackContext option) {
            // 参数合法性校验
            if (videoInfo == null) {
                // Any missing input yields 1 rather than throwing further down.
                return 1;
            }
            if (option == null) {
                return 1;
            }
            if (videoInfo.videoInfo() == null) {
                return 1;
            }
            int videoType = videoInfo.videoInfo().getPlayType();
            // Only play types 1 and 2 get a computed action; every other type returns 1.
            if ((videoType != 2)
                    && (videoType != 1)) {
                return 1;
            }
            // 提取 asset 信息
            if (option.getNetVideoInfo() == null || option.getStreamInfo() == null
                    || option.getNetVideoInfo().getCurDefinition() == null) {
                return 1;
            }

            // These flags feed only the two log lines; getRetryAction reads the context again
            // itself to choose the action.
            boolean isHevc = option.getNetVideoInfo().isHevc();
            boolean isDRM = option.getLastErrorCode() != -1;
            boolean isHDR = option.isHdr10();
            boolean isTAIHE_AND_CHINA = (option.getNetVideoInfo().getCurAudioTrack() != null);
            boolean isHd = option.getNetVideoInfo().getCurDefinition().getDefn().equals("hd");
            boolean isSd = option.getNetVideoInfo().getCurDefinition().getDefn().equals("sd");
            boolean isForceH264 = !option.getStreamInfo().isHevcAllowed();

            String logText;
            logText = "player error retry model : ";
            Logger2.info(sTag,
                    "********************************************************************");
            Logger2.info(sTag,
                    logText + "asset params : h265 : " + isHevc + ", drm :" + isDRM + " , hdr :"
                            + isHDR + " , hasTrack :" + isTAIHE_AND_CHINA);

            Logger2.info(sTag,
                    logText + "asset params : hd : " + isHd + ", sd :" + isSd + " , forceH264 :"
                            + isForceH264);

            return getRetryAction(errorType, errorCode, option);
        }

        /**
         * Returns the definition name ranked just below the current one among those the video
         * offers. Returns null when an input is missing, the play type is not 1 or 2, config
         * forbids lowering, the current name is absent from the list, or it is already last.
         */
        static String getNextDefinition(TVKPlayerWrapperParam videoInfo, PlaybackContext option) {
            if (videoInfo == null) {
                return null;
            }
            if (option == null) {
                return null;
            }
            if (videoInfo.videoInfo() == null) {
                return null;
            }
            if (option.getNetVideoInfo() == null) {
                return null;
            }
            if (option.getNetVideoInfo().getDefinitionList() == null) {
                return null;
            }
            if (option.getNetVideoInfo().getCurDefinition() == null) {
                return null;
            }
            if (videoInfo.videoInfo().getPlayType() != 2 && videoInfo.videoInfo().getPlayType() != 1) {
                return null;
            }
            if (!TVKMediaPlayerConfig.PlayerConfig.is_allow_decreases_definition.getValue()) {
                return null;
            }
            TVKNetVideoInfo.DefnInfo curDefinition = option.getNetVideoInfo().getCurDefinition();
            ArrayList<TVKNetVideoInfo.DefnInfo> definitionList = option.getNetVideoInfo().getDefinitionList();
            // Names are copied into a new list, so sorting never reorders the video's own
            // definition list.
            List<String> defnList = new ArrayList<>();
            for (int i = 0; i < definitionList.size(); i++) {
                defnList.add(definitionList.get(i).getDefn());
            }
            // 按清晰度从高到低排序
            Collections.sort(defnList, new Comparator<String>() {
                // A lower index means a higher definition. Names missing from this table get index
                // -1 and sort ahead of "8k".
                final List<String> defnOrder = Arrays.asList(new String[]{"8k", "imax", "dolby", "hdr10", "uhd",
                        "fhd", "shd", "hd", "sd", "msd"});

                @Override
                public int compare(String first, String second) {
                    return defnOrder.indexOf(first) - defnOrder.indexOf(second);
                }
            });
            // Example: the list ["sd","fhd","hd"] sorts to ["fhd","hd","sd"]. A current "hd" is at
            // index 1, so the result is "sd"; a current "sd" is at index 2, which is size-1, so
            // the result is null.
            int curIndex = defnList.indexOf(curDefinition.getDefn());
            if (curIndex >= 0 && curIndex < defnList.size() - 1) {
                if (curIndex >= defnList.size() - 1) {
                    return null;
                }
                return defnList.get(curIndex + 1);
            }
            return null;
        }
    }

    // endregion
}
