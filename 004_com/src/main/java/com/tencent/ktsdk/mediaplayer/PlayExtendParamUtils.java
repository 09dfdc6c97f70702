/*
 * Reads the "play_extend_param" setting, using the device default as fallback, parses it as JSON,
 * and splits its "param_cfg" string into key=value pairs on "|". Each pair is copied onto
 * whichever of the two video info objects is non-null. The keys drm, spvideo and spaudio become
 * config map entries under vinfo_key_ names, and any other key becomes an extra request parameter.
 * The zhen cai and flv config entries are then added from shared ints, even when parsing failed.
 * setSelfAdaptive and setFps write a single config entry to the Kttv object only.
 */
package com.tencent.ktsdk.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import org.json.JSONObject;

public class PlayExtendParamUtils {

    /**
     * Null objects are skipped, so callers can pass only one of them. Each pair is logged either
     * way.
     */
    private static void addExtraRequestParam(String key, String value, KttvPlayerVideoInfo ktvClipInfo, TVKPlayerVideoInfo tVClipInfo) {
        if (ktvClipInfo != null) {
            ktvClipInfo.addExtraRequestParamsMap(key, value);
        }

        if (tVClipInfo != null) {
            tVClipInfo.addExtraRequestParamsMap(key, value);
        }

        CommonLog.info("PlayExtendParamUtils", "### addExtraRequestParamsMap key : " + key + " = " + value);
    }

    private static void addPlayConfig(String key, String value, KttvPlayerVideoInfo ktvClipInfo, TVKPlayerVideoInfo tVClipInfo) {
        if (ktvClipInfo != null) {
            ktvClipInfo.addConfigMap(key, value);
        }

        if (tVClipInfo != null) {
            tVClipInfo.addConfigMap(key, value);
        }

        CommonLog.info("PlayExtendParamUtils", "### addPlayConfigMap key : " + key + " = " + value);
    }

    /**
     * Only the three listed keys are translated to config map entries. Any other key passes
     * through unchanged as a request parameter.
     */
    private static void handlePlayExtendParam(String key, String value, KttvPlayerVideoInfo ktvClipInfo, TVKPlayerVideoInfo tVClipInfo) {

        CommonLog.info("PlayExtendParamUtils", "### handlePlayExtendParam add : " + key + " = " + value);

        switch (key) {
            case "drm":
                addPlayConfig("vinfo_key_drm", value, ktvClipInfo, tVClipInfo);
                break;
            case "spvideo":
                addPlayConfig("vinfo_key_spvideo", value, ktvClipInfo, tVClipInfo);
                break;
            case "spaudio":
                addPlayConfig("vinfo_key_spaudio", value, ktvClipInfo, tVClipInfo);
                break;
            default:
                addExtraRequestParam(key, value, ktvClipInfo, tVClipInfo);
        }
    }

    private static void removePlayConfig(String key, KttvPlayerVideoInfo ktvClipInfo, TVKPlayerVideoInfo tVClipInfo) {
        if (ktvClipInfo != null) {
            ktvClipInfo.removeConfigMap(key);
        }

        if (tVClipInfo != null) {
            tVClipInfo.removeConfigMap(key);
        }
    }

    /**
     * Only an explicit 0 skips the entry. The default -1 (unknown) still sets vinfo_key_zhen_cai
     * to "1".
     */
    private static void addZhenCaiConfig(KttvPlayerVideoInfo ktvClipInfo, TVKPlayerVideoInfo tVClipInfo) {
        int support = CommonShellApi.getSharedInt(
                "is_support_zhen_cai", -1);
        if (support != 0) {
            if (ktvClipInfo != null) {
                ktvClipInfo.addConfigMap("vinfo_key_zhen_cai", "1");
            }

            if (tVClipInfo != null) {
                tVClipInfo.addConfigMap("vinfo_key_zhen_cai", "1");
            }

            CommonLog.info("PlayExtendParamUtils", "### set support ZhenCai");
        }
    }

    /**
     * sample:
     * drm=1|spaudio=1|spvideo=1
     */
    public static void setPlayExtendParam(KttvPlayerVideoInfo ktvClipInfo, TVKPlayerVideoInfo tVClipInfo) {
        // The device default is read first and serves as the fallback when no shared string is
        // stored.
        String defaultExtend = CommonShellApi.getDefaultDeviceFunctionItem(
                "play_extend_param", "");
        String extendConfig = CommonShellApi.getSharedString("play_extend_param", defaultExtend);

        CommonLog.info("PlayExtendParamUtils", "### setPlayExtendParam: " + extendConfig);
        try {
            // An unparsable string, including an empty one, or a missing "param_cfg" key throws
            // here. The exception is caught below, and the remaining steps still run.
            JSONObject extendJson = new JSONObject(extendConfig);
            String paramCfg = extendJson.getString("param_cfg");

            if (!TextUtils.isEmpty(paramCfg)) {
                // A string without "|" is handled as one pair. For example, "drm=1|spaudio=1"
                // splits into two pairs, while "drm=1" alone takes the else branch.
                if (paramCfg.indexOf("|") != -1) {
                    CommonLog.info("PlayExtendParamUtils", "### setPlayExtendParam multi param.");
                    String[] params = paramCfg.split("\\|");
                    if (params != null && params.length > 0) {
                        for (String param : params) {
                            // Each pair is split on "=". Only arrays accepted by
                            // ShellUtils.isValidStringParamValuePair are applied, and invalid
                            // pairs are skipped silently.
                            String[] keyValue = param.split("=");
                            if (ShellUtils.isValidStringParamValuePair(keyValue)) {
                                handlePlayExtendParam(keyValue[0], keyValue[1], ktvClipInfo, tVClipInfo);
                            }
                        }
                    }
                } else {
                    CommonLog.info("PlayExtendParamUtils", "### setPlayExtendParam single param.");
                    String[] params = paramCfg.split("=");
                    if (ShellUtils.isValidStringParamValuePair(params)) {
                        handlePlayExtendParam(params[0], params[1], ktvClipInfo, tVClipInfo);
                    }
                }
            }
        } catch (Exception e) {
            CommonLog.error("PlayExtendParamUtils", "### setPlayExtendParam Exception: " + e.toString());
        }

        // Runs after the try block, so these flags are applied whatever happened while parsing the
        // extend string.
        addZhenCaiConfig(ktvClipInfo, tVClipInfo);

        addFlvConfig(ktvClipInfo, tVClipInfo);
    }

    /**
     * 设置 flv 的支持能力.
     */
    private static void addFlvConfig(KttvPlayerVideoInfo ktvClipInfo, TVKPlayerVideoInfo tVClipInfo) {
        // The default here is 0. A value of 1 writes "1" and -1 writes "-1"; 0 or any other value
        // writes nothing.
        int support = CommonShellApi.getSharedInt(
                "is_support_flv",
                0);

        if (support == 1) {
            if (ktvClipInfo != null) {
                ktvClipInfo.addConfigMap("vinfo_key_flv", "1");
            }

            if (tVClipInfo != null) {
                tVClipInfo.addConfigMap("vinfo_key_flv", "1");
            }

            CommonLog.info("PlayExtendParamUtils", "### set flv support");
        } else if (support == -1) {
            if (ktvClipInfo != null) {
                ktvClipInfo.addConfigMap("vinfo_key_flv", "-1");
            }

            if (tVClipInfo != null) {
                tVClipInfo.addConfigMap("vinfo_key_flv", "-1");
            }

            CommonLog.info("PlayExtendParamUtils", "### set flv unknown");
        }
    }

    public static void setSelfAdaptive(String valueStr, KttvPlayerVideoInfo ktvClipInfo) {
        // Any other input, including null, results in "false".
        if ("true".equalsIgnoreCase(valueStr)) {
            addPlayConfig("self_adaptive", "true", ktvClipInfo, null);
        } else {
            addPlayConfig("self_adaptive", "false", ktvClipInfo, null);
        }
    }

    public static void setFps(String fps, KttvPlayerVideoInfo ktvClipInfo) {
        // Null or empty fps removes the entry instead of storing an empty value.
        if (!TextUtils.isEmpty(fps)) {
            addPlayConfig("vinfo_key_fps", fps, ktvClipInfo, null);
        } else {
            removePlayConfig("vinfo_key_fps", ktvClipInfo, null);
        }
    }
}
