/*
 * A flat static facade that other modules call for SDK identity, QUA strings, device-function
 * settings, shared-preference values, and player or log actions. Most methods hand off directly to
 * CommonSdkData, CommonSharedPreferences, GuidManager, AccountManager, LogUploader, TVKSDKMgr or
 * the MTA helpers, with UniSDKShell supplying the context and init config. It holds three pieces
 * of static state. The first is a license domain cached after being built from the server
 * environment. The second is a platform string mirrored into the "box_platform_id" preference. The
 * third is the defaultDeviceFunctions map, filled by setDefaultDeviceFunctionItem and read by the
 * getDefault... methods.
 */
package com.tencent.ktsdk.common.net;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountCredential;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.upload.LogUploader;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.mediaplayer.KttvSDKMgrInstance;
import com.tencent.ktsdk.mediaplayer.PlayerInitManager;
import com.tencent.ktsdk.report.MtaReportMng;
import com.tencent.ktsdk.report.MtaSdkUtils;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonShellApi {
    /**
     * Public and mutable; setDefaultDeviceFunctionItem stores only three keys, but code holding
     * this field can put others directly.
     */
    public static Map<String, String> defaultDeviceFunctions = new HashMap<>();

    /**
     * [通用接口 公共模块使用]获取sdk版本号
     */
    public static long getSdkBuildCode() {
        return 1420009L;
    }

    /**
     * [通用接口 公共模块使用]获取sdk名称
     */
    public static String getSdkVersionName() {
        return "14.2.0.9";
    }

    /**
     * [通用接口 公共模块使用]获取sdk版本名称
     */
    public static String getSdkVersion() {
        return TVKSDKMgr.getSdkVersion();
    }

    /**
     * [通用接口 公共模块使用]获取sdk版本号
     */
    public static String getSdkVersionCode() {
        // The same number as getSdkBuildCode, as a decimal string.
        return getSdkBuildCode() + "";
    }

    /**
     * [通用接口 公共模块使用]获取PC版本号
     */
    public static String getPlayerVersion() {
        return KttvSDKMgrInstance.getVersion();
    }

    /**
     * [通用接口 公共模块使用]获取执照授权域名
     */
    private static String licenseDomain = "";

    /**
     * Rebuilt when the cache is empty, or when the environment is test and the cached value lacks
     * the "1." prefix. The || binds looser than &&, so in other environments a non-empty cached
     * value is kept.
     */
    public static String getLicenseDomain() {
        CommonLog.info("CommonShellAPI", "getLicenseDomain, ServerEnv: " + UniSDKShell.getInitConfig().getServerEnv());
        if (TextUtils.isEmpty(licenseDomain)
                // 测试环境下，缓存的域名不带"1."前缀时重新生成
                || (UniSDKShell.getInitConfig().getServerEnv() == UniSDKShell.ServerEnv.SERVER_ENV_TEST)
                && !licenseDomain.startsWith("1.")) {

            String env = "";
            if (UniSDKShell.getInitConfig().getServerEnv() == UniSDKShell.ServerEnv.SERVER_ENV_TEST) {
                env = "1.";
            } else if (UniSDKShell.getInitConfig().getServerEnv() == UniSDKShell.ServerEnv.SERVER_ENV_PRERELEASE) {
                env = "2.";
            }
            // Example: with host "h", the test environment gives "1.h", pre-release gives "2.h",
            // and any other environment gives "h".
            licenseDomain = env + LicenseHostMng.getInstance().getTvHost();
        }
        return licenseDomain;
    }


    public static String getDeviceIdentity() {
        return ApiUrls.getScheme();
    }

    /**
     * [通用接口 公共模块使用]获取平台
     */
    private static String platform = "";
    /**
     * An empty value is ignored, keeping the previous platform; a non-empty one is also persisted,
     * so getPlatform can recover it after a restart.
     */
    public static void setPlatform(String p) {
        CommonLog.info("CommonShellAPI", "setPlatform, platform: " + p);
        if (!TextUtils.isEmpty(p)) {
            platform = p;
            CommonSharedPreferences.putMtaString(null, "box_platform_id", platform);
        }
    }
    /**
     * Falls back to the persisted "box_platform_id" when the field is empty, without copying the
     * result back into the field.
     */
    public static String getPlatform() {
        if (TextUtils.isEmpty(platform)) {
            return CommonSharedPreferences.getMtaString(null, "box_platform_id", "");
        }
        return platform;
    }

    /**
     * [通用接口 公共模块使用]获取GUID
     */
    public static String getGuid() {
        return GuidManager.getInstance().getGuid();
    }

    public static String getGuidSecret() {
        return CommonSharedPreferences.getMtaString(UniSDKShell.getContext(), "box_guid_secret", "");
    }

    /**
     * [通用接口 公共模块使用]获取MTA上报时候使用
     */
    public static String getPluginQuaInfo() {
        return CommonSdkData.getPluginQua(UniSDKShell.getContext());
    }

    /**
     * 获取微信AppId，初始化配置为空时从本地存储读取
     */
    public static String getWxAppId() {
        // The stored default is the same init-config value, which is empty at that point, so the
        // result is "" or null when nothing was saved under "wxappid".
        return !TextUtils.isEmpty(UniSDKShell.getInitConfig().getWxAppId()) ? UniSDKShell.getInitConfig().getWxAppId()
                : getSharedString("wxappid", UniSDKShell.getInitConfig().getWxAppId());
    }

    /**
     * [通用接口 公共模块使用]获取Qua
     */
    public static String getMtaQua(String packageName) {
        // Returns the URL-encoded QUA from the "self_<pr>_false" cache entry.
        return CommonSdkData.genMtaQua(UniSDKShell.getContext(), true, packageName, false);
    }

    /**
     * Returns plain text from the "self_<pr>_true" entry, the same entry getMtaData's qua field
     * uses when pr resolves to the same value.
     */
    public static String getMtaQuaSimplified(String packageName) {
        return CommonSdkData.genMtaQua(UniSDKShell.getContext(), false, packageName, true);
    }

    /**
     * [通用接口 公共模块使用]打印log
     */
    public static void logInfo(String tag, String msg) {
        CommonLog.info(tag, msg);
    }

    /**
     * [通用接口 公共模块使用]上报MTA数据
     */
    public static void reportEvent(String eventName) {
        MtaSdkUtils.ignore(eventName);
    }

    //[通用接口 公共模块使用]获取mta上报报数据
    public static String getMtaData() {
        // Any exception while building the JSON is logged and turned into "".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guid", GuidManager.getInstance().getGuid());
            jsonObject.put("eth_mac", DeviceUtils.getEthernetMacAddress(UniSDKShell.getContext()));
            jsonObject.put("wifi_mac", DeviceUtils.getWifiMacAddress(UniSDKShell.getContext()));
            jsonObject.put("apk_name", CommonSdkData.getPackageName2());

            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
            // A login account with a non-empty ktLogin supplies all five login fields; otherwise
            // they come from the stored credential. Null fields become "".
            if (!TextUtils.isEmpty(accountInfo.ktLogin)) {
                jsonObject.put("kt_login", CommonUtils.nullToEmpty(accountInfo.ktLogin));
                jsonObject.put("main_login", CommonUtils.nullToEmpty(accountInfo.mainLogin));
                jsonObject.put("openid", CommonUtils.nullToEmpty(accountInfo.openId));
                jsonObject.put("vuserid", CommonUtils.nullToEmpty(accountInfo.vuserid));
                jsonObject.put("vusession", CommonUtils.nullToEmpty(accountInfo.vusession));
            } else {
                AccountCredential mVStatus = AccountManager.getInstance().getCredential();
                jsonObject.put("kt_login", CommonUtils.nullToEmpty(mVStatus.ktLogin));
                jsonObject.put("main_login", CommonUtils.nullToEmpty(mVStatus.mainLogin));
                jsonObject.put("openid", CommonUtils.nullToEmpty(mVStatus.openId));
                jsonObject.put("vuserid", CommonUtils.nullToEmpty(mVStatus.vuserid));
                jsonObject.put("vusession", CommonUtils.nullToEmpty(mVStatus.vusession));
            }
            // Passing an empty pr makes genMtaQua use UniSDKShell.getPr(); the string is left
            // unencoded.
            jsonObject.put("qua", CommonSdkData.genMtaQua(UniSDKShell.getContext(), false, "", true));
            return jsonObject.toString();
        } catch (Exception e) {
            CommonLog.error("CommonShellAPI", "getMTAData Exception, ex: " + e.toString());
        }
        return "";
    }

    /**
     * [通用接口 公共模块使用]获取mta上报开关
     */
    public static int getReportState() {
        return MtaSdkUtils.getOttFlag();
    }

    /**
     * [通用接口 公共模块使用]获取Sdk key-value
     */
    public static String getSdkValue(String key) {
        return CommonSdkData.getValueFromSdk(key);
    }

    /**
     * [通用接口 公共模块使用]获取SDK 配置信息
     */
    public static String getConfigString(String key) {
        return LocalConfigUtils.getConfigString(key, "");
    }

    /**
     * [通用接口 公共模块使用]设置SDK key-value
     */
    public static void setValue2Sdk(String key, String value) {
        CommonSdkData.setValue2Sdk(key, value);
    }

    /**
     * Throwable is caught so an error from the player SDK, such as a class that fails to load,
     * stays inside this call.
     */
    public static void notifyAppToBack() {
        try {
            CommonLog.debug("CommonShellAPI", "notifyAppToBack");
            TVKSDKMgr.postEvent(100001, 0, 0, null);
        } catch (Throwable error) {
            CommonLog.error("CommonShellAPI", "clearChargeVideoInfo err:" + error.toString());
        }
    }

    public static void notifyAppToFront() {
        try {
            CommonLog.debug("CommonShellAPI", "notifyAppToFront");
            TVKSDKMgr.postEvent(100002, 0, 0, null);
        } catch (Throwable error) {
            CommonLog.error("CommonShellAPI", "clearChargeVideoInfo err:" + error.toString());
        }
    }

    /**
     * Clears any listener set through setLogUploadListener before uploading the given data map.
     */
    public static void uploadReport(Map<String, String> data) {
        LogUploader.getInstance().setUploadListener(null);
        LogUploader.getInstance().upload(
                UniSDKShell.getContext()
                , false,
                100, 0,
                data,
                true);
    }

    /**
     * Registering a listener also starts an upload at once, with no extra data.
     */
    public static void setLogUploadListener(TvTencentSdk.OnLogUploadListener listener) {
        LogUploader.getInstance().setUploadListener(listener);
        LogUploader.getInstance().upload(
                UniSDKShell.getContext(),
                true,
                102,
                0,
                null,
                true);
    }

    public static void setSharedValue(String key, String value) {
        CommonSharedPreferences.putMtaString(null, key, value);
    }

    public static String getSharedString(String key, String def) {
        return CommonSharedPreferences.getMtaString(null, key, def);
    }
    public static int getSharedInt(String key, int def) {
        return CommonSharedPreferences.getMtaInt(null, key, def);
    }
    public static void putSharedInt(String key, int value) {
        CommonSharedPreferences.putMtaInt(null, key, value);
    }
    public static boolean getSharedBoolean(String key, boolean def) {
        return CommonSharedPreferences.getMtaBoolean(null, key, def);
    }

    /**
     * Example: a stored "1" returns 1, while "abc" logs a parse error and returns defValue; a
     * missing or empty entry returns defValue.
     */
    public static int getDefaultDeviceFunctionInt(String key, int defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        String strVal = defaultDeviceFunctions.get(key);
        int value = defValue;
        if (!TextUtils.isEmpty(strVal)) {
            try {
                value = Integer.parseInt(strVal);
            } catch (Exception e) {
                CommonLog.error("CommonShellAPI", "getDefaultDeviceFunctionItem Exception:" + e.toString());
            }
        }
        CommonLog.info("CommonShellAPI", "getDefaultDeviceFunctionItem itemKey:" + key + ", value:" + value + ", default:" + defValue);
        return value;
    }
    /**
     * Only the three listed keys are stored; any other key is logged and ignored. An empty value
     * is stored but reads back as the default.
     */
    public static void setDefaultDeviceFunctionItem(String key, String value) {
        CommonLog.error("CommonShellAPI", "setDefaultDeviceFunctionItem itemKey:" + key + ", value:" + value);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        switch (key) {

            case "is_support_hevc":
                defaultDeviceFunctions.put("is_support_hevc", value);
                break;
            case "is_support_uhd":
                defaultDeviceFunctions.put("is_support_uhd", value);
                break;
            case "play_extend_param":
                defaultDeviceFunctions.put("play_extend_param", value);
                break;
            default:
        }
    }

    /**
     * An empty or missing entry is treated as absent, and defValue is returned.
     */
    public static String getDefaultDeviceFunctionItem(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }

        String value = defaultDeviceFunctions.get(key);

        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }
        CommonLog.info("CommonShellAPI", "getDefaultDeviceFunctionItem itemKey:" + key + ", value:" + value + ", default:" + defValue);
        return value;
    }

    /**
     * Supports two keys; any other key is logged and yields "".
     */
    public static String getDeviceFunctionItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        String value = "";
        switch (key) {
            case "short_video_portrait_max_def":
                value = CommonSharedPreferences.getMtaString(null, key, "");
                break;
            case "is_support_uhd":
                int intValue = getDefaultDeviceFunctionInt(key, -1);
                // A value saved under this key in the preferences takes precedence; otherwise the
                // defaultDeviceFunctions entry is used, or -1. Example: a default "1" with no
                // saved int gives "1".
                value = String.valueOf(CommonSharedPreferences.getMtaInt(null, key, intValue));
                break;
            default:
                CommonLog.error("CommonShellAPI", "getDeviceFunctionItem not support itemKey: " + key);
                break;
        }
        CommonLog.error("CommonShellAPI", "getDeviceFunctionItem itemKey: " + key + ", itemValue: " + value);
        return value;
    }

    public static int getPlatformType() {
        return 6;
    }

    /**
     * 获取汇报所必需的SDK信息
     */
    public static Map<String, String> getSdkInfo() {
        return CommonSdkData.getSdkInfo();
    }

    public static boolean isMediaPlayerReady() {
        return PlayerInitManager.initPlayerSdk();
    }

    /**
     * Any exception from flushing is logged, not thrown.
     */
    public static void flushDailyLog(Boolean sync) {
        try {
            CommonLog.info("CommonShellAPI", "flushDailyLog isSync:" + sync);
            CommonLog.flush(sync);
        } catch (Exception e) {
            CommonLog.error("CommonShellAPI", "flushDailyLog Exception, e: " + e.toString());
        }
    }

    public static void reportVideoAreaLoaded() {
        // Reports a single "sdk_video_area_load_finished" sub-event through the MTA reporter,
        // tagged with the current pr.
        HashMap<String, String> eventData = new HashMap<>(16);
        eventData.put("sub_event_type", "sdk_video_area_load_finished");
        MtaReportMng.reportMtaData(MtaSdkUtils.buildMtaJson(3, "ott_unisdk", eventData, UniSDKShell.getPr()), true);
    }
}
