/*
 * Helpers around the stat-reporting library. initMtaParams() points the library at the report
 * hosts and sets its key, channel and limits. buildJson() turns an event into a JSON string, and
 * getCommonProperties() returns a shared set of device, app and account fields. reportEagleEye()
 * sends one error event. InitChain's MtaReportStep calls initMtaParams() before its first tracked
 * event. The only shared state is the static commonProps, filled once and then updated in place on
 * every later call.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.AccountDBHelper;
import com.tencent.ktsdk.common.common.CommonDeviceUtils;
import com.tencent.ktsdk.common.common.CommonLicenseHostMng;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.log.IpUtils;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.tvid.tvdevid.TvDevIdManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.mid.api.MidService;
import com.tencent.odk.LogCallback;
import com.tencent.odk.StatConfig;
import com.tencent.odk.StatService;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * TV Report Sdk
 */

public class MtaSdkUtils {
    private final static String TAG = "MtaSdkUtils";

    /**
     * Built on the first getCommonProperties() call; every caller gets this same object back, so
     * it also sees the fields later calls overwrite.
     */
    private static Properties commonProps;

    /**
     * Nests the map under "data" beside fixed fields, with data_type always 1. For example,
     * eventType 2, eventId "play", a map {vid: "v1"} and pt "p" give event_id "play", event_type
     * 2, data_type 1, pr "p" and data {"vid":"v1"}. A null or empty map still yields an empty
     * "data" object.
     */
    public static String buildJson(int eventType, String eventId, final Map<String, String> extendInfos, String pt) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id", eventId);
            jsonObject.put("event_type", eventType);
            jsonObject.put("data_type", 1);
            jsonObject.put("pr", pt);
            JSONObject jsonData = new JSONObject();
            if (extendInfos != null && extendInfos.size() > 0) {
                Iterator iterator = extendInfos.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // org.json removes a key when its value is null, so map entries with null
                    // values are left out of data.
                    jsonData.put(key, extendInfos.get(key));
                }
            }
            jsonObject.put("data", jsonData);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getMTAJson Exception, ex: " + e.toString());
        }
        return jsonObject.toString();
    }

    /**
     * Device and app fields are read only on the first call, so the pt and platform passed on
     * later calls are ignored, and time stays the first call's timestamp. Account fields and
     * pull_from are rewritten on every call.
     */
    public static Properties getCommonProperties(Context context, String pt, String platform, String pullFrom) {
        if (commonProps == null) {
            commonProps = new Properties();
            String versionName = CommonSdkData.getVersionName(context);
            String packageName = context.getPackageName();
            // Properties is a Hashtable and throws NullPointerException on a null value, so every
            // getter here must return non-null on the first call.
            commonProps.put("apk_name", packageName);
            commonProps.put("eth_mac", CommonDeviceUtils.getEthMac(context));
            commonProps.put("guid", KtcpMtaSdk.getBoxGuid(context));
            commonProps.put("tv_app_devid", TvDevIdManager.getInstance().getTvDevIdAppDevId());
            commonProps.put("tv_devid", TvDevIdManager.getInstance().getTvDevIdComDevId());
            commonProps.put("tv_devid_seq", TvDevIdManager.getInstance().getTvDevIdComDevIdSeq());
            commonProps.put("qua", CommonSdkData.genMTAQUA(context, false, "", true));
            commonProps.put("time", System.currentTimeMillis() + "");
            commonProps.put("wifi_mac", CommonDeviceUtils.getWifiMacAddr(context));
            commonProps.put("pt", pt);
            commonProps.put("channel_id", platform);
            commonProps.put("version", versionName);
            commonProps.put("version_code", CommonSdkData.getVersionCode(context));
            commonProps.put("all_sdk_vers", KtcpMtaSdk.getVersInfo());
        }
        try {
            // With a non-empty kt login from the account DB, all account fields come from the DB.
            // Otherwise they come from the play-side values in CommonShellAPI, with
            // kt_license_account and kt_userid set to empty strings.
            String mainLoginTmp = AccountDBHelper.getInstance().getKtLogin();
            if (!TextUtils.isEmpty(mainLoginTmp)) {
                commonProps.setProperty("appid", UniSDKShell.getAppid());
                commonProps.setProperty("kt_login", mainLoginTmp);
                commonProps.setProperty("main_login", AccountDBHelper.getInstance().getMainLogin());
                commonProps.setProperty("kt_license_account", AccountDBHelper.getInstance().getThdAccountId());
                commonProps.setProperty("kt_userid", AccountDBHelper.getInstance().getKtUserId());
                commonProps.setProperty("openid", AccountDBHelper.getInstance().getOpenId());
                commonProps.setProperty("access_token", AccountDBHelper.getInstance().getAccessToken());
                commonProps.setProperty("vuserid", AccountDBHelper.getInstance().getVuserId());
                commonProps.setProperty("vusession", AccountDBHelper.getInstance().getVuSession());
            } else {
                commonProps.setProperty("appid", CommonShellAPI.getInstance().getPlayQQAppId());
                commonProps.setProperty("kt_login", CommonShellAPI.getInstance().getPlayKtLogin());
                commonProps.setProperty("main_login", CommonShellAPI.getInstance().getPlayMainLogin());
                commonProps.setProperty("kt_license_account", "");
                commonProps.setProperty("kt_userid", "");
                commonProps.setProperty("openid", CommonShellAPI.getInstance().getPlayOpenId());
                commonProps.setProperty("access_token", CommonShellAPI.getInstance().getPlayAccessToken());
                commonProps.setProperty("vuserid", CommonShellAPI.getInstance().getPlayVuserid());
                commonProps.setProperty("vusession", CommonShellAPI.getInstance().getPlayVusession());
            }
            commonProps.setProperty("license_user_id", UniSDKShell.getLicenseUserId());
        } catch (NoClassDefFoundError ex) {
            TVCommonLog.e(TAG, "getCommon, ex: " + ex.toString());
        }
        // Written outside the try, so pull_from always reflects this call's argument.
        commonProps.put("pull_from", pullFrom);
        return commonProps;
    }

    /**
     * Must run after LicenseHostStep has created the host manager; with no shell context it
     * returns before touching the library at all.
     */
    public static void initMtaParams() {
        if (UniSDKShell.getInstance().getContext() == null) {
            TVCommonLog.i(TAG, "TvTencentSdk.getInstance().getContext() is null");
            return;
        }

        // Only NoClassDefFoundError is caught here, so a missing class leaves the hosts unset but
        // still lets the key and channel below be applied.
        try {
            MidService.setMidRequestUrl(CommonLicenseHostMng.getInstance().getMidRequestUrl());
            StatConfig.setStatReportHost(CommonLicenseHostMng.getInstance().getOdkHost());
            StatConfig.setBossReportHost(CommonLicenseHostMng.getInstance().getBtraceHost());
            StatConfig.setSynConfigHost(CommonLicenseHostMng.getInstance().getOdkHost());
        } catch (NoClassDefFoundError ex) {
            TVCommonLog.e(TAG, "initMtaParam, ex: " + ex.toString());
        }

        String platform = UniSDKShell.getInstance().getPT();
        String mtaAppKey = UniSDKShell.getMtaAppKey();
        String mtaAppChannel = UniSDKShell.getInstance().getChannel();

        TVCommonLog.i(TAG, "initMtaParam, mtaAppKey: " + mtaAppKey + ", mtaAppChnl: " + mtaAppChannel + ", pt: " + platform);

        // Sets key and channel, turns off the library's own exception capture and debug mode, and
        // caps stored events at 5000.
        StatConfig.setAppKey(mtaAppKey);
        StatConfig.setInstallChannel(mtaAppChannel);
        StatConfig.setAutoExceptionCaught(false);
        StatConfig.setDebugEnable(false);
        StatConfig.setMaxStoreEventCount(5000);

        // Routes the library's log output into TVCommonLog at matching levels, except that the
        // three-argument onWarn logs at error level.
        StatConfig.setLogCallback(new LogCallback() {
            public void onDebug(String key, String value) {
                TVCommonLog.d(key, value);
            }

            public void onDebug(String key, Throwable value) {
                TVCommonLog.d(key, value.toString());
            }

            public void onError(String key, String value, Throwable throwable) {
                TVCommonLog.e(key, value, throwable);
            }

            public void onError(String key, String value) {
                TVCommonLog.e(key, value);
            }

            public void onInfo(String key, String value) {
                TVCommonLog.i(key, value);
            }

            public void onVervose(String key, String value) {
                TVCommonLog.v(key, value);
            }

            public void onWarn(String key, String value, Throwable throwable) {
                TVCommonLog.e(key, value, throwable);
            }

            public void onWarn(String key, String value) {
                TVCommonLog.w(key, value);
            }
        });
    }

    /**
     * Sends one event named unisdk_error_feedback. A null context returns silently, and any
     * Throwable while building or sending is logged, so callers never see an exception.
     */
    public static void reportEagleEye(Context context, int level, String innerFucType, int errType, int errCode, String des, String cid, String vid) {
        if (context == null)
            return;

        try {
            String versionName = CommonSdkData.getVersionName(context);
            String sIp = IpUtils.getIP(context, false);
            String packageName = context.getPackageName();
            // For example, pt "p" and innerFucType "play" give sBiz "ktcp_video.p.play".
            String sBiz = "ktcp_video." + UniSDKShell.getInstance().getPT() + "." + innerFucType;
            Properties p = new Properties();
            p.put("sBiz", sBiz);//业务名
            p.put("sOp", "");//操作名
            p.put("level", level + "");//日志级别

            // errType and errCode travel in iSta and srcline, and func carries the version name; a
            // null version, IP or package name becomes an empty string.
            p.put("iSta", errType + "");
            p.put("srcfile", "");
            p.put("srcline", errCode + "");

            p.put("func", versionName != null ? versionName : "");//版本名
            p.put("sIp", sIp != null ? sIp : "");

            p.put("pname", packageName != null ? packageName : "");

            // errmsg is a query-style string: for errType 1, errCode 2, cid "c" and des "d" it
            // starts "errtype1&errcode2&guid=", contains "&cid=c" and fixed empty or -1 fields,
            // and ends "&des=d".
            StringBuilder sb = new StringBuilder();
            sb.append("errtype" + errType);
            sb.append("&errcode" + errCode);

            sb.append("&guid=" + KtcpMtaSdk.getBoxGuid(context));
            sb.append("&qua=" + CommonSdkData.genMTAQUA(context, false, "", true));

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
            // guid and qua also go in as separate keys beside errmsg; pull_from is stored as the
            // Integer 10000, not as a string.
            p.put("guid", KtcpMtaSdk.getBoxGuid(context));
            p.put("qua", CommonSdkData.genMTAQUA(context, false, "", true));
            p.put("apk_name", packageName);
            p.put("pull_from", 10000);
            p.put("eth_mac", CommonDeviceUtils.getEthMac(context));

            TVCommonLog.i(TAG, "sBiz == " + sBiz + ", level == " + level + ", iSta == " + errType + ", errmsg == " + sb);
            StatService.trackCustomKVEvent(context, "unisdk_error_feedback", p);
        } catch (Throwable error) {
            TVCommonLog.i(TAG, "### reportEagleEye ex: " + error.toString());
        }
    }
}
