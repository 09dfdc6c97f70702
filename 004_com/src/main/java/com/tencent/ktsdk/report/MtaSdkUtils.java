/*
 * Builds shared report payloads and configures the stat SDK. buildMtaJson produces the event_id,
 * event_type, pr and data layout that MtaReportMng.reportMtaData reads. buildPlayerReportString
 * and getCommonProperties collect device ids, qua and account fields, taken from the logged-in
 * account or else the stored credential. initMtaParams sets report hosts from
 * CommonLicenseHostMng, plus app key, channel, limits and a log bridge, and reportEagleEye sends
 * an error event through StatService. The ott flag and the common properties are cached in static
 * fields.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountCredential;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonLicenseHostMng;
import com.tencent.ktsdk.common.devid.DevIdManager;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.log.IpUtils;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.mid.api.MidService;
import com.tencent.odk.LogCallback;
import com.tencent.odk.StatConfig;
import com.tencent.odk.StatService;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MTA上报相关的公共数据工具
 */
public class MtaSdkUtils {
    private static final String TAG = "MtaSdkUtils";

    /**
     * 0 or below means unset, which makes getOttFlag read it from preferences.
     */
    private static int ottFlag = 0;

    private static String emptyString = "";

    /**
     * Holds the last non-empty IP passed to setClientIp.
     */
    private static String clientIp = "";

    /**
     * Built on first use and returned as the same shared instance on every call afterwards.
     */
    private static Properties commonProps;

    /**
     * data_type is always 1. A null or empty map gives an empty "data" object. For example, type
     * 3, id "ott_unisdk" and map {a=1} give event_id "ott_unisdk", event_type 3, data_type 1, the
     * given pr and data {"a":"1"}. On an exception the keys put so far are still returned.
     */
    public static String buildMtaJson(int eventType, String eventId, Map<String, String> data, String pr) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_id", eventId);
            json.put("event_type", eventType);
            json.put("data_type", 1);
            json.put("pr", pr);
            JSONObject dataJson = new JSONObject();
            if (data != null && data.size() > 0) {
                for (String key : data.keySet()) {
                    dataJson.put(key, data.get(key));
                }
            }
            json.put("data", dataJson);
        } catch (Exception ex) {
            CommonLog.error(TAG, "getMTAJson Exception, ex: " + ex.toString());
        }

        return json.toString();
    }

    /**
     * Returns a JSON string of ids, qua and account fields. A NoClassDefFoundError or
     * JSONException is logged and the fields added up to that point are still returned.
     */
    public static String buildPlayerReportString(String channelId, String PlayScene, String roundPlayId, String vodLoopFlag) {

        JSONObject json = new JSONObject();
        try {
            Context context = UniSDKShell.getContext();
            json.put("guid", GuidManager.getInstance().getGuid());
            json.put("tv_app_devid", DevIdManager.getInstance().getDevId());
            json.put("tv_devid", DevIdManager.getInstance().getCommDevId());
            json.put("tv_devid_seq", DevIdManager.getInstance().getCommDevIdSeq());

            String pt = UniSDKShell.getPt();
            String pr = UniSDKShell.getPr();
            // Only for the pt values matching tclName or letvcibnName does qua carry the current
            // pr; all others get "VIDEO".
            if (CommonConfigUtils.tclName.equalsIgnoreCase(pt) || CommonConfigUtils.letvcibnName.equalsIgnoreCase(pt)) {
                json.put("qua", CommonSdkData.genMtaQua(context, false, pr, true));
            } else {
                json.put("qua", CommonSdkData.genMtaQua(context, false, "VIDEO", true));
            }
            json.put("appid", UniSDKShell.getInitConfig().getQQAppId());
            // Each optional caller value is added only when non-empty, so an absent key means the
            // value was not supplied.
            if (!TextUtils.isEmpty(channelId)) {
                json.put("ChannelID", channelId);
            }
            if (!TextUtils.isEmpty(PlayScene)) {
                json.put("PlayScene", PlayScene);
            }
            // 轮播参数
            if (!TextUtils.isEmpty(roundPlayId)) {
                json.put("round_play_id", roundPlayId);
            }
            if (!TextUtils.isEmpty(vodLoopFlag)) {
                json.put("vod_loop_flag", vodLoopFlag);
            }

            // A non-empty ktLogin selects the logged-in account. Otherwise the stored credential
            // is used, its appId replaces the appid written above, and the license account and
            // user id are blank.
            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
            if (!TextUtils.isEmpty(accountInfo.ktLogin)) {
                json.put("appid", UniSDKShell.getInitConfig().getQQAppId());
                json.put("kt_login", CommonUtils.nullToEmpty(accountInfo.ktLogin));
                json.put("main_login", CommonUtils.nullToEmpty(accountInfo.mainLogin));
                json.put("kt_license_account", CommonUtils.nullToEmpty(accountInfo.thdAccountId));
                json.put("kt_userid", CommonUtils.nullToEmpty(accountInfo.ktUserid));
                json.put("openid", CommonUtils.nullToEmpty(accountInfo.openId));
                json.put("access_token", CommonUtils.nullToEmpty(accountInfo.accessToken));
                json.put("vuserid", CommonUtils.nullToEmpty(accountInfo.vuserid));
                json.put("vusession", CommonUtils.nullToEmpty(accountInfo.vusession));
            } else {
                AccountCredential credential = AccountManager.getInstance().getCredential();
                json.put("appid", CommonUtils.nullToEmpty(credential.appId));
                json.put("kt_login", CommonUtils.nullToEmpty(credential.ktLogin));
                json.put("main_login", CommonUtils.nullToEmpty(credential.mainLogin));
                json.put("kt_license_account", "");
                json.put("kt_userid", "");
                json.put("openid", CommonUtils.nullToEmpty(credential.openId));
                json.put("access_token", CommonUtils.nullToEmpty(credential.accessToken));
                json.put("vuserid", CommonUtils.nullToEmpty(credential.vuserid));
                json.put("vusession", CommonUtils.nullToEmpty(credential.vusession));
            }
            json.put("license_user_id", UniSDKShell.getInitConfig().getLicenseUserId());
        } catch (NoClassDefFoundError ex) {
            CommonLog.error(TAG, "getPlayerReportString, ex: " + ex.toString());
        } catch (JSONException e) {
            CommonLog.error(TAG, e.getMessage());
        }

        return json.toString();
    }

    /**
     * 设置ott标识
     *
     * @param ottFlagValue ott标识值
     */
    public static void setOttFlag(int ottFlagValue) {
        ottFlag = ottFlagValue;
    }

    /**
     * 获取ott标识，未设置时读取本地缓存，默认为1
     *
     * @return ott标识值
     */
    public static int getOttFlag() {
        // A missing preference gives 1. Once a positive value is held, preferences are no longer
        // read.
        if (ottFlag <= 0) {
            ottFlag = CommonSharedPreferences.getMtaInt(UniSDKShell.getContext(), "box_ott_flag", 1);
        }
        CommonLog.info(TAG, "###getOttFlag sOttFlagValue: " + ottFlag);
        return ottFlag;
    }

    /**
     * Empty input is ignored. A non-empty value is kept in memory and also persisted under box_ip.
     */
    public static void setClientIp(Context context, String ip) {
        if (!TextUtils.isEmpty(ip)) {
            CommonLog.info(TAG, "clientIp: " + ip);
            clientIp = ip;
            CommonSharedPreferences.putMtaString(context, "box_ip", ip);
        }
    }

    /**
     * The device, version and time fields, plus pt and channel_id, are fixed by the first call.
     * Later calls with different context, pt or platform leave them unchanged and only refresh the
     * account fields and pull_from. The same Properties instance is returned to every caller, so a
     * later call also changes what earlier callers hold.
     */
    public static Properties getCommonProperties(Context context, String pt, String platform, String pullFrom) {
        if (commonProps == null) {
            commonProps = new Properties();
            String versionName = CommonSdkData.getVersionName(context);
            String packageName = context.getPackageName();
            commonProps.put("apk_name", packageName);
            commonProps.put("eth_mac", CommonDeviceUtils.getEthMac(context));
            commonProps.put("guid", KtcpMtaSdk.getBoxGuid(context));
            commonProps.put("tv_app_devid", DevIdManager.getInstance().getDevId());
            commonProps.put("tv_devid", DevIdManager.getInstance().getCommDevId());
            commonProps.put("tv_devid_seq", DevIdManager.getInstance().getCommDevIdSeq());
            commonProps.put("qua", CommonSdkData.genMtaQua(context, false, "", true));
            commonProps.put("time", System.currentTimeMillis() + "");
            commonProps.put("wifi_mac", CommonDeviceUtils.getWifiMacAddr(context));
            commonProps.put("pt", pt);
            commonProps.put("channel_id", platform);
            commonProps.put("version", versionName);
            commonProps.put("version_code", CommonSdkData.getVersionCode(context));
            commonProps.put("all_sdk_vers", KtcpMtaSdk.getVersInfo());
        }
        try {
            // Both branches write the same keys, so values left by an earlier call are always
            // overwritten. Without a kt_login, the stored credential is used and the license
            // account and user id are blanked.
            VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
            if (!TextUtils.isEmpty(accountInfo.ktLogin)) {
                commonProps.setProperty("appid", UniSDKShell.getInitConfig().getQQAppId());
                commonProps.setProperty("kt_login", accountInfo.ktLogin);
                commonProps.setProperty("main_login", CommonUtils.nullToEmpty(accountInfo.mainLogin));
                commonProps.setProperty("kt_license_account", CommonUtils.nullToEmpty(accountInfo.thdAccountId));
                commonProps.setProperty("kt_userid", CommonUtils.nullToEmpty(accountInfo.ktUserid));
                commonProps.setProperty("openid", CommonUtils.nullToEmpty(accountInfo.openId));
                commonProps.setProperty("access_token", CommonUtils.nullToEmpty(accountInfo.accessToken));
                commonProps.setProperty("vuserid", CommonUtils.nullToEmpty(accountInfo.vuserid));
                commonProps.setProperty("vusession", CommonUtils.nullToEmpty(accountInfo.vusession));
            } else {
                AccountCredential credential = AccountManager.getInstance().getCredential();
                commonProps.setProperty("appid", CommonUtils.nullToEmpty(credential.appId));
                commonProps.setProperty("kt_login", CommonUtils.nullToEmpty(credential.ktLogin));
                commonProps.setProperty("main_login", CommonUtils.nullToEmpty(credential.mainLogin));
                commonProps.setProperty("kt_license_account", "");
                commonProps.setProperty("kt_userid", "");
                commonProps.setProperty("openid", CommonUtils.nullToEmpty(credential.openId));
                commonProps.setProperty("access_token", CommonUtils.nullToEmpty(credential.accessToken));
                commonProps.setProperty("vuserid", CommonUtils.nullToEmpty(credential.vuserid));
                commonProps.setProperty("vusession", CommonUtils.nullToEmpty(credential.vusession));
            }
            commonProps.setProperty("license_user_id", UniSDKShell.getInitConfig().getLicenseUserId());
        } catch (NoClassDefFoundError ex) {
            CommonLog.error(TAG, "getCommon, ex: " + ex.toString());
        }
        // Set outside the try so that it is updated even when the account lookup fails.
        commonProps.put("pull_from", pullFrom);
        return commonProps;
    }

    /**
     * Returns before any configuration if there is no context. Host setup has its own try, so a
     * missing class there still lets the app key, channel and limits below be applied.
     */
    public static void initMtaParams() {
        if (UniSDKShell.getContext() == null) {
            CommonLog.info(TAG, "UniSDKShell.getContext() is null");
            return;
        }

        try {
            MidService.setMidRequestUrl(CommonLicenseHostMng.getInstance().getMidRequestUrl());
            StatConfig.setStatReportHost(CommonLicenseHostMng.getInstance().getOdkHost());
            StatConfig.setBossReportHost(CommonLicenseHostMng.getInstance().getBtraceHost());
            StatConfig.setSynConfigHost(CommonLicenseHostMng.getInstance().getOdkHost());
        } catch (NoClassDefFoundError ex) {
            CommonLog.error(TAG, "initMtaParam, ex: " + ex.toString());
        }

        String platform = UniSDKShell.getPt();
        String mtaAppKey = UniSDKShell.getInitConfig().getMtaAppKey();
        String mtaAppChannel = UniSDKShell.getChannel();

        CommonLog.info(TAG, "initMtaParam, mtaAppKey: " + mtaAppKey + ", mtaAppChnl: " + mtaAppChannel + ", pt: " + platform);

        StatConfig.setAppKey(mtaAppKey);
        StatConfig.setInstallChannel(mtaAppChannel);
        StatConfig.setAutoExceptionCaught(false);
        StatConfig.setDebugEnable(false);
        // The stat SDK keeps at most 5000 events in its local store.
        StatConfig.setMaxStoreEventCount(5000);

        // Routes the stat SDK's own logging into CommonLog. A warning that carries a throwable
        // is logged at error level.
        StatConfig.setLogCallback(new LogCallback() {
            public void onDebug(String key, String value) {
                CommonLog.debug(key, value);
            }

            // Only the throwable's toString is logged here, not its stack trace.
            public void onDebug(String key, Throwable value) {
                CommonLog.debug(key, value.toString());
            }

            public void onError(String key, String value, Throwable throwable) {
                CommonLog.logExceptionWithMessage(key, value, throwable);
            }

            public void onError(String key, String value) {
                CommonLog.error(key, value);
            }

            public void onInfo(String key, String value) {
                CommonLog.info(key, value);
            }

            public void onVervose(String key, String value) {
                CommonLog.verbose(key, value);
            }

            public void onWarn(String key, String value, Throwable throwable) {
                CommonLog.logExceptionWithMessage(key, value, throwable);
            }

            public void onWarn(String key, String value) {
                CommonLog.warn(key, value);
            }
        });
    }

    /**
     * Sends one custom KV event named unisdk_error_feedback. sBiz joins a fixed prefix, pt and
     * innerFucType, for example pt "abc" and "play" give "ktcp_video.abc.play". Null cid, vid and
     * des become empty strings. Any Throwable is caught and logged at info level.
     */
    public static void reportEagleEye(Context context, int level, String innerFucType, int errType, int errCode, String des, String cid, String vid) {
        if (context == null)
            return;

        try {
            String versionName = CommonSdkData.getVersionName(context);
            String sIp = IpUtils.getIP(context, false);
            String packageName = context.getPackageName();
            String sBiz = "ktcp_video." + UniSDKShell.getPt() + "." + innerFucType;
            Properties p = new Properties();
            p.put("sBiz", sBiz);//业务名
            p.put("sOp", "");//操作名
            p.put("level", level + "");//日志级别

            // The error type goes in iSta and the error code in srcline. Null values for version
            // name, IP and package name are replaced by empty strings.
            p.put("iSta", errType + "");
            p.put("srcfile", "");
            p.put("srcline", errCode + "");

            p.put("func", versionName != null ? versionName : "");//版本名
            p.put("sIp", sIp != null ? sIp : "");

            p.put("pname", packageName != null ? packageName : "");

            StringBuilder sb = new StringBuilder();
            // errmsg is a query-style string. For errType 2 and errCode 1001 it begins
            // "errtype2&errcode1001&guid=".
            sb.append("errtype" + errType);
            sb.append("&errcode" + errCode);

            sb.append("&guid=" + KtcpMtaSdk.getBoxGuid(context));
            sb.append("&qua=" + CommonSdkData.genMtaQua(context, false, "", true));

            sb.append("&cid=" + (cid != null ? cid : ""));
            sb.append("&vid=" + (vid != null ? vid : ""));
            sb.append("&matchId=");
            sb.append("&pid=");
            sb.append("&domain=");
            sb.append("&ip=");
            sb.append("&row=-1");
            sb.append("&box=-1");
            sb.append("&key=");

            sb.append("&all_sdk_vers" + KtcpMtaSdk.getVersInfo());
            sb.append("&des=" + (des != null ? des : ""));
            p.put("errmsg", sb.toString()); //错误信息
            p.put("guid", KtcpMtaSdk.getBoxGuid(context));
            p.put("qua", CommonSdkData.genMtaQua(context, false, "", true));
            p.put("apk_name", packageName);
            // pull_from is fixed at 10000 for these events and stored as an Integer, not a string.
            p.put("pull_from", 10000);
            p.put("eth_mac", CommonDeviceUtils.getEthMac(context));

            CommonLog.info(TAG, "sBiz == " + sBiz + ", level == " + level + ", iSta == " + errType + ", errmsg == " + sb);
            StatService.trackCustomKVEvent(context, "unisdk_error_feedback", p);
        } catch (Throwable error) {
            CommonLog.info(TAG, "### reportEagleEye ex: " + error.toString());
        }
    }

    public static void ignore(String ex) {
    }
}
