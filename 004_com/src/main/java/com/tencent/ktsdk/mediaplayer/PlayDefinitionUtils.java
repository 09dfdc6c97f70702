/*
 * Handles the definition names in SUPPORTED_DEFINITIONS: it ranks them, reads a capability level
 * for each from the "def_control_cfg" local JSON config, and turns those levels into request
 * parameters and definition choices. Levels are cached in static fields that start at -1 and are
 * loaded lazily by the per-name getters; refreshDefControl reloads all of them at once. isForceDef
 * combines a name's level with the adaptive and next-movie flags, and setDefPayParam writes the
 * result onto both video info objects. chooseDefinition picks between a requested and a parsed
 * name using that level and the current login state.
 */
package com.tencent.ktsdk.mediaplayer;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountCredential;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.config.KTLocalConfigUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.player.KttvPlayerVideoInfo;
import com.tencent.ktsdk.main.shellmodule.ShellUtils;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlayDefinitionUtils {

    /**
     * Order is significant: getDefinitionRank derives rank from the index, so the first entry
     * ranks highest ("8k" at index 0 gets 10, "msd" at index 9 gets 1). Inserting or reordering
     * entries changes every comparison.
     */
    public static final List<String> SUPPORTED_DEFINITIONS = Arrays.asList(
            "8k",
            "imax",
            "dolby",
            "hdr10",
            "uhd",
            "fhd",
            "shd",
            "hd",
            "sd",
            "msd");
    private static final String TAG = "PlayDefinitionUtils";
    /**
     * Capability levels: 0 means not supported and 1 and 2 are the two accepted levels. -1 is
     * returned for unknown names and also marks a cache field that has not been loaded yet.
     */
    private static final int CAP_ZERO_NOT_SUPPORT = 0;
    private static final int CAP_ONE = 1;
    private static final int CAP_TWO = 2;
    private static final int CAP_UNKNOWN = -1;
    /**
     * Cache for each level, where -1 means not loaded. If the config itself yields -1, the getter
     * reads the config again on every call.
     */
    private static int cap8k = -1;
    private static int capImax = -1;
    private static int capHdr10 = -1;
    private static int capDolby = -1;
    private static int capUhd = -1;
    private static int capFhd = -1;
    private static int capShd = -1;
    private static int capHd = -1;
    private static int capSd = -1;

    /**
     * Null or empty input gives false. "auto" is accepted even though it is not in the list.
     */
    public static boolean isSupportedDefinition(String definition) {
        if (TextUtils.isEmpty(definition)) {
            return false;
        }

        if (TextUtils.equals(definition, "auto")) {
            return true;
        }

        return SUPPORTED_DEFINITIONS.contains(definition);
    }

    /**
     * Names that are not supported resolve to -1, so both this check and isCapabilityOne return
     * false for them.
     */
    public static boolean isCapabilityTwo(String definition) {
        return CAP_TWO == getDefinitionCap(definition);
    }
    
    public static boolean isCapabilityOne(String definition) {
        return CAP_ONE == getDefinitionCap(definition);
    }

    /**
     * Loads the level on first use and keeps it afterwards. dolby, imax, hdr10 and 8k default to
     * level 2 when the config has no entry.
     */
    private static int getDolbyCap() {
        if (capDolby == -1) {
            capDolby = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "dolby", CAP_TWO);
        }
        return capDolby;
    }

    /**
     * uhd, fhd, shd, hd and sd default to 0 (not supported) when the config has no entry.
     */
    private static int getUhdCap() {
        if (capUhd == -1) {
            capUhd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "uhd", CAP_ZERO_NOT_SUPPORT);
        }
        return capUhd;
    }

    private static int getFhdCap() {
        if (capFhd == -1) {
            capFhd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "fhd", CAP_ZERO_NOT_SUPPORT);
        }
        return capFhd;
    }

    private static int getShdCap() {
        if (capShd == -1) {
            capShd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "shd", CAP_ZERO_NOT_SUPPORT);
        }
        return capShd;
    }

    private static int getHdCap() {
        if (capHd == -1) {
            capHd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "hd", CAP_ZERO_NOT_SUPPORT);
        }
        return capHd;
    }

    private static int getSdCap() {
        if (capSd == -1) {
            capSd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "sd", CAP_ZERO_NOT_SUPPORT);
        }
        return capSd;
    }

    private static int getImaxCap() {
        if (capImax == -1) {
            capImax = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "imax", CAP_TWO);
        }
        return capImax;
    }

    private static int getHdr10Cap() {
        if (capHdr10 == -1) {
            capHdr10 = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "hdr10", CAP_TWO);
        }
        return capHdr10;
    }

    private static int get8kCap() {
        if (cap8k == -1) {
            cap8k = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "8k", CAP_TWO);
        }
        return cap8k;
    }

    /**
     * Rank is list size minus index, so a higher rank means a higher definition. For example,
     * "fhd" at index 5 gets 10 - 5 = 5, and "hd" at index 7 gets 3. Unsupported names get -1.
     */
    private static int getDefinitionRank(String definition) {
        if (!isSupportedDefinition(definition)) {
            return -1;
        }
        // "auto" is ranked as "shd", giving rank 10 - 6 = 4.
        if (TextUtils.equals(definition, "auto")) {
            definition = "shd";
        }

        int idx = SUPPORTED_DEFINITIONS.indexOf(definition);
        return SUPPORTED_DEFINITIONS.size() - idx;
    }

    /**
     * "auto" and "msd" pass the support check but have no case here, so they fall to the default
     * and return -1.
     */
    private static int getDefinitionCap(String definition) {
        if (!isSupportedDefinition(definition)) {
            return CAP_UNKNOWN;
        }
        int cap;
        switch (definition) {
            case "sd":
                cap = getSdCap();
                break;
            case "hd":
                cap = getHdCap();
                break;
            case "shd":
                cap = getShdCap();
                break;
            case "fhd":
                cap = getFhdCap();
                break;
            case "uhd":
                cap = getUhdCap();
                break;
            case "dolby":
                cap = getDolbyCap();
                break;
            case "hdr10":
                cap = getHdr10Cap();
                break;
            case "imax":
                cap = getImaxCap();
                break;
            case "8k":
                cap = get8kCap();
                break;
            default:
                cap = CAP_UNKNOWN;
        }

        return cap;
    }

    /**
     * Unlike the lazy getters, this overwrites every cache field without checking it, so new
     * config values take effect on the next lookup.
     */
    public static void refreshDefControl() {
        cap8k = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "8k", CAP_TWO);
        capImax = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "imax", CAP_TWO);
        capHdr10 = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "hdr10", CAP_TWO);
        capDolby = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "dolby", CAP_TWO);
        capUhd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "uhd", CAP_ZERO_NOT_SUPPORT);
        capFhd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "fhd", CAP_ZERO_NOT_SUPPORT);
        capShd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "shd", CAP_ZERO_NOT_SUPPORT);
        capHd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "hd", CAP_ZERO_NOT_SUPPORT);
        capSd = KTLocalConfigUtils.getJsonIntConfig("def_control_cfg", "sd", CAP_ZERO_NOT_SUPPORT);

        CommonLog.info(TAG, "### refreshDefControlAfterCfg: sd:" + capSd
                + ", hd:" + capHd
                + ", shd:" + capShd
                + ", fhd:" + capFhd
                + ", 4k:" + capUhd
                + ", dolby:" + capDolby
                + ", hdr10:" + capHdr10
                + ", imax:" + capImax);
    }

    /**
     * Returns true only when the name's level is 1 or 2 and neither flag is set. For example,
     * "dolby" at its default level 2 with both flags false gives true.
     */
    public static boolean isForceDef(boolean isAdaptiveChange, String definition, boolean isPlayNextMovie) {
        boolean capValid = isCapabilityTwo(definition) || isCapabilityOne(definition);
        return capValid && !isAdaptiveChange && !isPlayNextMovie;
    }

    /**
     * Play type 1 takes the branch the code calls live, which sends defnpayver "3" and sets
     * defauto to "0" when forced and "1" otherwise, the inverse of fhdswitch. Other play types
     * send defnpayver "7" with fhdswitch "1" when forced and "0" otherwise. A null vinfo is
     * ignored.
     */
    private static void setDefPayParamInfo(KttvPlayerVideoInfo vinfo, boolean isForceDef) {
        if (vinfo != null) {
            boolean isLive = 1 == vinfo.getPlayType();
            if (!isLive) {
                vinfo.addExtraRequestParamsMap("defnpayver", "7");
                if (isForceDef) {
                    vinfo.addExtraRequestParamsMap("fhdswitch", "1");
                } else {
                    vinfo.addExtraRequestParamsMap("fhdswitch", "0");
                }
            } else {
                vinfo.addExtraRequestParamsMap("defnpayver", "3");
                if (isForceDef) {
                    vinfo.addExtraRequestParamsMap("defauto", "0");
                } else {
                    vinfo.addExtraRequestParamsMap("defauto", "1");
                }
            }
        }
    }

    /**
     * Same rules as the KttvPlayerVideoInfo overload. The two must be kept identical so both
     * players receive matching parameters.
     */
    private static void setDefPayParamInfo(TVKPlayerVideoInfo vinfo, boolean isForceDef) {
        if (vinfo != null) {
            boolean isLive = 1 == vinfo.getPlayType();
            if (!isLive) {
                vinfo.addExtraRequestParamsMap("defnpayver", "7");
                if (isForceDef) {
                    vinfo.addExtraRequestParamsMap("fhdswitch", "1");
                } else {
                    vinfo.addExtraRequestParamsMap("fhdswitch", "0");
                }
            } else {
                vinfo.addExtraRequestParamsMap("defnpayver", "3");
                if (isForceDef) {
                    vinfo.addExtraRequestParamsMap("defauto", "0");
                } else {
                    vinfo.addExtraRequestParamsMap("defauto", "1");
                }
            }
        }
    }

    /**
     * The force flag is computed once, so both objects receive the same value. Either object may
     * be null.
     */
    public static void setDefPayParam(KttvPlayerVideoInfo ktvVInfo, TVKPlayerVideoInfo tVInfo, boolean isAdaptiveChange, String def, boolean isPlayNextMovie) {
        boolean isForceDef = isForceDef(isAdaptiveChange, def, isPlayNextMovie);

        setDefPayParamInfo(ktvVInfo, isForceDef);
        setDefPayParamInfo(tVInfo, isForceDef);

        CommonLog.info(TAG, "### setDefPayParam isForceDef: " + isForceDef + ", def: " + def + ", isAutoDefSwitch:" + isPlayNextMovie);
    }

    /**
     * If the ShellUtils check on the two strings passes, def is returned unchanged. A parsed name
     * at level 2 keeps the requested def. At level 1, the parsed name wins only for a logged-in
     * user. At any other level the parsed name wins; for example, "uhd" at its default level 0
     * returns defParsed.
     */
    public static String chooseDefinition(String def, String defParsed) {
        if (ShellUtils.isEmptyStringOrString(def, defParsed)) {
            return def;
        }
        boolean isDefParsed1stCap = isCapabilityOne(defParsed);
        boolean isDefParsed2ndCap = isCapabilityTwo(defParsed);
        boolean isLogined = false;
        AccountCredential credential = AccountManager.getInstance().getCredential();
        // Logged in means either ktLogin is "qq" (case-insensitive) with a non-empty openId, or
        // any non-empty ktLogin with a non-empty accessToken. A null credential counts as logged
        // out.
        if (credential != null) {
            if (("qq".equalsIgnoreCase(credential.ktLogin) && !TextUtils.isEmpty(credential.openId)) ||
                    (!TextUtils.isEmpty(credential.ktLogin) && !TextUtils.isEmpty(credential.accessToken))) {
                isLogined = true;
            }
        }
        String ret;
        if (isDefParsed2ndCap) {
            ret = def;
        } else if (isDefParsed1stCap) {
            if (isLogined) {
                ret = defParsed;
            } else {
                ret = def;
            }
        } else {
            ret = defParsed;
        }
        return ret;
    }

    /**
     * Returns 1, 0 or -1 by rank. Unsupported names rank -1, so they sort below every supported
     * name and compare equal to each other. "auto" compares equal to "shd".
     */
    public static int compareDefinition(String definition, String definition1) {
        int int_definition = PlayDefinitionUtils.getDefinitionRank(definition);
        int int_definition1 = PlayDefinitionUtils.getDefinitionRank(definition1);

        if (int_definition > int_definition1) {
            return 1;
        } else if (int_definition == int_definition1) {
            return 0;
        } else {
            return -1;
        }
    }

    public static void setDefPreviewParam(KttvPlayerVideoInfo ktvVInfo, TVKPlayerVideoInfo tVInfo, long playTime) {
        // Negative times are clamped to 0 so that "atime" is never negative.
        if (playTime < 0) {
            playTime = 0;
        }
        // Converts milliseconds to whole seconds, truncating the remainder, so 1500 ms gives "1".
        long seconds = TimeUnit.MILLISECONDS.toSeconds(playTime);
        String time = String.valueOf(seconds);
        CommonLog.info(TAG, "### setDefPreviewParam aTime: " + time);
        if (ktvVInfo != null) {
            ktvVInfo.addExtraRequestParamsMap("atime", time);
        }
        if (tVInfo != null) {
            tVInfo.addExtraRequestParamsMap("atime", time);
        }
    }
}
