/*
 * Computes a hevc capability level from shared device settings and writes it as
 * "sysplayer_hevc_cap" into both video info config maps. A play-type-1 object with
 * "is_support_hevc_live" equal to 0 stops everything before any write. The level is 1 when uhd is
 * -1 or 0 and hevc is 1, and 2 when uhd is 1. A cap_video_8k value of 1 raises it to 3 regardless
 * of the others. Nothing is written at level 0 or when video_format is 0.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

public class PlayHevcUtils {
    /**
     * Each object is checked on its own, and a match on either is enough. The default -1 means an
     * unknown setting does not block hevc.
     */
    private static boolean isLiveHevcUnsupported(KttvPlayerVideoInfo ktvVideoInfo, TVKPlayerVideoInfo tVideoInfo) {
        if (ktvVideoInfo != null
                && 1 == ktvVideoInfo.getPlayType()) {
            int support = CommonShellApi.getSharedInt("is_support_hevc_live", -1);
            if (support == 0) {
                // 直播，不支持 hevc
                CommonLog.info("PlayHevcUtils", "### not support live hevc");
                return true;
            }
        }

        if (tVideoInfo != null
                && 1 == tVideoInfo.getPlayType()) {
            int support = CommonShellApi.getSharedInt("is_support_hevc_live", -1);
            if (support == 0) {
                // 直播，不支持 hevc
                CommonLog.info("PlayHevcUtils", "### not support live hevc");
                return true;
            }
        }

        return false;
    }

    public static void setPlayHevcCapability(KttvPlayerVideoInfo ktvVideoInfo, TVKPlayerVideoInfo tVideoInfo) {
        if (isLiveHevcUnsupported(ktvVideoInfo, tVideoInfo)) {
            return;
        }

        // Worked cases: uhd 0 with hevc 1 gives 1, uhd 1 gives 2, and any uhd value other than -1,
        // 0 or 1 leaves 0. A cap_video_8k of 1 then overrides all of these with 3.
        int hevcCap = 0;
        // The shared value is used when present, with the device default as fallback.
        int uhd = CommonShellApi.getSharedInt("is_support_uhd",
                CommonShellApi.getDefaultDeviceFunctionInt("is_support_uhd", -1));
        int hevc = CommonShellApi.getSharedInt("is_support_hevc",
                CommonShellApi.getDefaultDeviceFunctionInt("is_support_hevc", -1));
        if (uhd == -1 || uhd == 0) {
            if (1 == hevc) {
                hevcCap = 1;
            }
        } else if (uhd == 1) { /* 1-支持超高清 */
            hevcCap = 2;
        }

        int video_8k_cap = CommonShellApi.getSharedInt("cap_video_8k",
                CommonShellApi.getDefaultDeviceFunctionInt("cap_video_8k", -1));

        if (video_8k_cap == 1) {
            hevcCap = 3;
        }

        int videoFmt = CommonShellApi.getSharedInt("video_format", -1);
        CommonLog.info("PlayHevcUtils", "### setPlayHevcCapability hevcCap  :" + hevcCap);
        CommonLog.info("PlayHevcUtils", "### setPlayHevcCapability videoFormat :" + videoFmt);
        if (hevcCap > 0) {
            // A video_format of 0 suppresses the entry even when the computed level is positive.
            if (videoFmt == 0) {
                CommonLog.info("PlayHevcUtils", "### not to use hevc by app");
                return;
            }
            if (ktvVideoInfo != null) {
                ktvVideoInfo.addConfigMap("sysplayer_hevc_cap", String.valueOf(hevcCap));
            }

            if (tVideoInfo != null) {
                tVideoInfo.addConfigMap("sysplayer_hevc_cap", String.valueOf(hevcCap));
            }
        }
    }
}
