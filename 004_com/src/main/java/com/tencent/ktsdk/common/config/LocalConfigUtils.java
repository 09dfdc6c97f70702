/*
 * Reads typed values out of the common local config store, and every other method here goes
 * through getConfigString to do it. Play-speed support and the HTTP host IP stack type are worked
 * out once and then kept in static fields for the rest of the process. The default-preview flags
 * are parsed again only when the raw config string changes. The integer and JSON readers return
 * the caller's default when a value is missing, not numeric or malformed, and they log parse
 * failures.
 */
package com.tencent.ktsdk.common.config;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.CommonShellApi;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigUtils {
    /**
     * Cache for isSupportPlaySpeed: once it holds 0 or 1, later calls skip both the config lookup
     * and the shared-storage lookup.
     */
    private static int playSpeedSupport = -1; // -1为默认，0为不支持，1为支持
    /**
     * The last raw "unisdk_def_preview" string that was parsed, kept so that a change in the
     * config can be detected.
     */
    private static String defPreviewConfig = "";
    private static boolean defPreviewEnabled = false;
    private static boolean defPreviewOpenEnabled = false;

    /**
     * Cached result of getHttpHostIpStackType.
     */
    private static int httpHostIpStackType = -1; // -1为默认

    public static String getConfigString(String key, String defaultValue) {
        return AllLocalConfigMng.getInstance().getCommonCfg(key, defaultValue);
    }

    public static boolean isHttpsVerifyEnabled() {
        // Only the value "1", in any case, turns verification on; CommonConfigUtils supplies the
        // fallback mode.
        return "1".equalsIgnoreCase(getConfigString("HTTPS_VERIFY_MODE", CommonConfigUtils.getDefaultHttpsVerifyMode()));
    }

    public static boolean isSupportPlaySpeed() {
        if (playSpeedSupport != -1) {
            return playSpeedSupport > 0;
        }
        // Checks run in this order: a global switch of "0" forces support off; a stored device
        // flag of 1 or 0 decides next; only with no stored flag (-1) and a switch of "2" does the
        // API level decide, with 23 or higher meaning supported.
        String speedSwitch = getConfigString("is_open_playspeed", "");
        if ("0".equalsIgnoreCase(speedSwitch)) {
            CommonLog.info("AllLocalConfigUtils", "### isSupportPlaySpeed global config force close");
            playSpeedSupport = 0;
            return false;
        }
        int sharedSupport = CommonShellApi.getSharedInt("is_support_play_speed", -1);
        if (1 == sharedSupport) {
            CommonLog.info("AllLocalConfigUtils", "### isSupportPlaySpeed device support");
            playSpeedSupport = 1;
            return true;
        } else if (0 == sharedSupport) {
            CommonLog.info("AllLocalConfigUtils", "### isSupportPlaySpeed device not support");
            playSpeedSupport = 0;
            return false;
        } else if (-1 == sharedSupport && "2".equalsIgnoreCase(speedSwitch)) {
            if (Build.VERSION.SDK_INT >= 23) {
                CommonLog.info("AllLocalConfigUtils", "### isSupportPlaySpeed device not black list support");
                playSpeedSupport = 1;
                return true;
            } else {
                CommonLog.info("AllLocalConfigUtils", "### isSupportPlaySpeed device not black list not support");
                playSpeedSupport = 0;
            }
        }
        // Any other combination, for example an empty switch with no stored flag, returns false
        // without caching, so the lookup runs again on the next call.
        return false;
    }

    public static boolean isBeaconReportEnabled() {
        // The check is inverted: reporting is on when the type is 0, which includes a missing or
        // non-numeric key.
        return getIntConfig("beacon_report_type", 0) == 0;
    }

    public static boolean isHttpHostSingleStack() {
        return 1 == getHttpHostIpStackType();
    }


    public static int getIntConfig(String key, int defaultValue) {
        String valueStr = getConfigString(key, "");
        try {
            // isDigitsOnly rejects a minus sign, so "42" gives 42 but "-1" gives the default; a
            // digit string too large for an int makes parseInt throw, and that is caught below.
            if (!TextUtils.isEmpty(valueStr) && TextUtils.isDigitsOnly(valueStr)) {
                return Integer.parseInt(valueStr);
            }
        } catch (Exception e) {
            CommonLog.error("AllLocalConfigUtils", "getIntCommonCfg ex: " + e.getMessage());
        }
        return defaultValue;
    }


    /**
     * Parses the value of cfgKey as a JSON object and returns its int field key. An empty config,
     * a missing field, bad JSON or a non-numeric field all give defaultValue.
     */
    public static int getJsonIntConfig(String cfgKey, String key, int defaultValue) {
        String cfg = getConfigString(cfgKey, "");
        int value = defaultValue;
        if (!TextUtils.isEmpty(cfg)) {
            try {
                JSONObject jsonObject = new JSONObject(cfg);
                if (jsonObject.has(key)) {
                    value = jsonObject.getInt(key);
                }
            } catch (JSONException e) {
                CommonLog.error("AllLocalConfigUtils", "get " + cfgKey + " JSONException: " + e.getMessage());
            }
        }
        return value;
    }

    public static boolean isIrsReportEnabled() {
        return 1 == getJsonIntConfig("irs_report_cfg", "open_flg", 0);
    }

    private static int getHttpHostIpStackType() {
        if (-1 != httpHostIpStackType) {
            return httpHostIpStackType;
        }
        // getIntConfig returns either 0 or a parsed digit string, never -1, so this config key is
        // read at most once.
        httpHostIpStackType = getIntConfig("http_host_ip_stack_type", 0);
        CommonLog.info("AllLocalConfigUtils", "getHttpHostIpStackType=" + httpHostIpStackType);
        return httpHostIpStackType;
    }

    public static boolean isDefPreviewEnabled(boolean openPreview) {
        String cfg = getConfigString("unisdk_def_preview", "");
        // The block parses only when the raw string differs from the one parsed last; the first
        // condition covers the empty cache at startup.
        if ((TextUtils.isEmpty(defPreviewConfig) && !TextUtils.isEmpty(cfg))
                || (!TextUtils.isEmpty(defPreviewConfig) && !defPreviewConfig.equals(cfg))) {
            defPreviewConfig = cfg;
            try {
                JSONObject jsonObject = new JSONObject(defPreviewConfig);
                defPreviewEnabled = jsonObject.optBoolean("enable");
                // Open preview can be true only when "enable" is true; optBoolean gives false for
                // a missing key.
                defPreviewOpenEnabled = defPreviewEnabled && jsonObject.optBoolean("enable_open_preview");
            } catch (Exception e) {
                CommonLog.info("AllLocalConfigUtils", "### isSupportDefPreview ex: " + e.toString());
            }
        }
        if (openPreview) {
            return defPreviewOpenEnabled;
        }
        return defPreviewEnabled;
    }
}
