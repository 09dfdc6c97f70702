/*
 * Static entry points of the reporting SDK. init sets the reporting flags, records the start time
 * and starts InitChain. The other methods return the device GUID, an OTT flag and a version string
 * that are both cached in static fields, and a JSON string with device, channel and account data
 * for play reports. These static caches are read and written without synchronization.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ktsdk.common.common.AccountDBHelper;
import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonSharedPreferences;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.localconfig.AllLocalConfigMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.tvid.tvdevid.TvDevIdManager;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.qqlive.multimedia.TVKSDKMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class KtcpMtaSdk {

    private static final String TAG = "KtcpMtaSdk";
    private static String versInfo = "";
    /**
     * 0 means not loaded yet; getOttFlag reads storage again while the value is 0 or less.
     */
    private static int ottFlagValue = 0;

    /**
     * Wall-clock time in ms taken when init runs; stays 0 until then.
     */
    public static long startTime = 0;


    /**
     * MTA初始化
     */
    public static void init(Context context, String mapic, String productId, String subModule, String cyberGuide) {
        Log.i(TAG, "KtcpMtaSdk.init() call!");
        if ("TVMore".equalsIgnoreCase(productId)) { // TVMore 特殊处理，修改登录Cookie设置
            AllLocalConfigMng.LOGIN_COOKIE_SETTING = 1;
        }
        // Both the flag and startTime are set before InitChain.startInit runs.
        ReportInitState.isInitReport = true;
        startTime = System.currentTimeMillis();
        InitChain.getInstance().startInit();
    }

    /**
     * 空实现
     */
    public static void setSubModel(String subModule) {
    }

    /**
     * 获取Guid
     * @param context context
     * @return guid
     */
    public static String getBoxGuid(Context context) {
        // The context argument is not read; the value comes from GuidDataMng.getGuid2().
        return GuidDataMng.getGuid2();
    }

    /**
     * 获取 OTT 统计标记
     */
    public static int getOttFlag() {
        // Reads key box_ott_flag and defaults to 1 when it is missing. A stored value of 0 or less
        // is read again on each call, and setOttFlag with such a value also forces a fresh read.
        if (ottFlagValue <= 0) {
            ottFlagValue = CommonSharedPreferences.getIntForKey(UniSDKShell.getContext(), "box_ott_flag", 1);
        }
        TVCommonLog.i(TAG, "###getOttFlag ottFlagValue: " + ottFlagValue);
        return ottFlagValue;
    }

    public static void setOttFlag(int value_) {
        ottFlagValue = value_;
    }

    /**
     * 获取 shell 和 播放器内核版本
     */
    public static String getVersInfo() {
        // Built once and then cached. If the player class is missing, the string is cached without
        // the player version and stays that way.
        if (!TextUtils.isEmpty(versInfo)) {
            return versInfo;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("shell_versCode: ").append(2702);
        builder.append(", shell_vers: ").append("4.7.0.2");
        try {
            builder.append(", plugin_sdk_versCode: ").append(2702);
            builder.append(", player_sdk_vers: ").append(TVKSDKMgr.getSdkVersion());
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "getVersInfo, ex: " + e.toString());
        }
        versInfo = builder.toString();
        return versInfo;
    }

    /**
     * Collects GUID, device ids, QUA, app id, the optional play fields and account data into one
     * JSON object. On NoClassDefFoundError or JSONException, it returns whatever had been put
     * before the error.
     */
    public static String getPlayerReportString(String chId, String playScene, String roundPlayId, String vodLoopFlag) {
        JSONObject jsonObject = new JSONObject();
        try {
            Context context = UniSDKShell.getContext();
            jsonObject.put("guid", GuidDataMng.getGuid2());
            jsonObject.put("tv_app_devid", TvDevIdManager.getInstance().getTvDevIdAppDevId());
            jsonObject.put("tv_devid", TvDevIdManager.getInstance().getTvDevIdComDevId());
            jsonObject.put("tv_devid_seq", TvDevIdManager.getInstance().getTvDevIdComDevIdSeq());

            // TCL 和 LETVCIBN 的 qua 使用 PR 区分渠道
            String productId = UniSDKShell.getPt();
            String productSubId = UniSDKShell.getPr();
            // Two product ids, compared case-insensitively, pass their sub id from getPr into the
            // QUA; all others pass the fixed value "VIDEO".
            if ("TCL".equalsIgnoreCase(productId) || "LETVCIBN".equalsIgnoreCase(productId)) {
                jsonObject.put("qua", CommonSdkData.genMTAQUA(context, false, productSubId, true));
            } else {
                jsonObject.put("qua", CommonSdkData.genMTAQUA(context, false, "VIDEO", true));
            }

            // This appid is overwritten in both branches below; it only survives if an error stops
            // the method before them.
            jsonObject.put("appid", UniSDKShell.getInitConfig().getQQAppId());
            if (!TextUtils.isEmpty(chId)) {
                jsonObject.put("ChannelID", chId);
            }
            if (!TextUtils.isEmpty(playScene)) {
                jsonObject.put("PlayScene", playScene);
            }
            if (!TextUtils.isEmpty(roundPlayId)) {
                jsonObject.put("round_play_id", roundPlayId);
            }
            if (!TextUtils.isEmpty(vodLoopFlag)) {
                jsonObject.put("vod_loop_flag", vodLoopFlag);
            }
            // A non-empty login from AccountDBHelper selects the stored account; otherwise the
            // play-side values from CommonShellAPI are used, with license account and user id left
            // empty.
            String appLogin = AccountDBHelper.getInstance().getKtLogin();
            if (!TextUtils.isEmpty(appLogin)) {
                jsonObject.put("appid", UniSDKShell.getInitConfig().getQQAppId());
                jsonObject.put("kt_login", appLogin);
                jsonObject.put("main_login", AccountDBHelper.getInstance().getMainLogin());
                jsonObject.put("kt_license_account", AccountDBHelper.getInstance().getThdAccountId());
                jsonObject.put("kt_userid", AccountDBHelper.getInstance().getKtUserId());
                jsonObject.put("openid", AccountDBHelper.getInstance().getOpenId());
                jsonObject.put("access_token", AccountDBHelper.getInstance().getAccessToken());
                jsonObject.put("vuserid", AccountDBHelper.getInstance().getVuserId());
                jsonObject.put("vusession", AccountDBHelper.getInstance().getVuSession());
            } else {
                jsonObject.put("appid", CommonShellAPI.getInstance().getPlayQQAppId());
                jsonObject.put("kt_login", CommonShellAPI.getInstance().getPlayKtLogin());
                jsonObject.put("main_login", CommonShellAPI.getInstance().getPlayMainLogin());
                jsonObject.put("kt_license_account", "");
                jsonObject.put("kt_userid", "");
                jsonObject.put("openid", CommonShellAPI.getInstance().getPlayOpenId());
                jsonObject.put("access_token", CommonShellAPI.getInstance().getPlayAccessToken());
                jsonObject.put("vuserid", CommonShellAPI.getInstance().getPlayVuserid());
                jsonObject.put("vusession", CommonShellAPI.getInstance().getPlayVusession());
            }
            jsonObject.put("license_user_id", UniSDKShell.getInitConfig().getLicenseUserId());
        } catch (NoClassDefFoundError e) {
            TVCommonLog.e(TAG, "getPlayerReportString, ex: " + e.toString());
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }
}
