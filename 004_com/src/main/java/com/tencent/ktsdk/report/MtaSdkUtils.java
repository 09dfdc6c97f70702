package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountCredential;
import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.devid.DevIdManager;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.CommonSharedPreferences;
import com.tencent.ktsdk.common.net.CommonUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MTA上报相关的公共数据工具
 */
public class MtaSdkUtils {
    private static final String TAG = "MtaSdkUtils";

    private static int ottFlag = 0;

    private static String emptyString = "";

    private static String clientIp = "";

    /**
     * Builds the JSON that reportMtaData parses. "data" is a nested object, which reportMtaData
     * reads back as its JSON text. A null or empty map gives {}, and org.json leaves out keys
     * whose value is null.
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
            CommonLog.e(TAG, "getMTAJson Exception, ex: " + ex.toString());
        }

        return json.toString();
    }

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
            // The caller's pr is used in qua only when pt matches either configured name;
            // otherwise "VIDEO" is used.
            if (CommonConfigUtils.quaPrPtName.equalsIgnoreCase(pt) || CommonConfigUtils.quaPrPtNameAlt.equalsIgnoreCase(pt)) {
                json.put("qua", CommonSdkData.genMtaQua(context, false, pr, true));
            } else {
                json.put("qua", CommonSdkData.genMtaQua(context, false, "VIDEO", true));
            }
            // Both branches below overwrite this "appid" value.
            json.put("appid", UniSDKShell.getInitConfig().getQQAppId());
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

            // A non-empty ktLogin means a logged-in account supplies the fields. Otherwise the
            // stored credential does, with kt_license_account and kt_userid left blank.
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
                json.put("vuserid", CommonUtils.nullToEmpty(credential.vuserId));
                json.put("vusession", CommonUtils.nullToEmpty(credential.vuSession));
            }
            json.put("license_user_id", UniSDKShell.getInitConfig().getLicenseUserId());
        } catch (NoClassDefFoundError ex) {
            CommonLog.e(TAG, "getPlayerReportString, ex: " + ex.toString());
        } catch (JSONException e) {
            CommonLog.e(TAG, e.getMessage());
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
        // Zero or a negative value counts as unset, so it is reloaded from "box_ott_flag" with a
        // default of 1. A stored value of 0 or less is re-read on every call, and setOttFlag(0)
        // forces a reload.
        if (ottFlag <= 0) {
            ottFlag = CommonSharedPreferences.getMtaInt(UniSDKShell.getContext(), "box_ott_flag", 1);
        }
        CommonLog.i(TAG, "###getOttFlag sOttFlagValue: " + ottFlag);
        return ottFlag;
    }

    public static void setClientIp(Context context, String ip) {
        // An empty ip is ignored and the previous value is kept. Otherwise the ip is stored both
        // in memory and under "box_ip".
        if (!TextUtils.isEmpty(ip)) {
            CommonLog.i(TAG, "clientIp: " + ip);
            clientIp = ip;
            CommonSharedPreferences.putMtaString(context, "box_ip", ip);
        }
    }

    public static void ignore(String ex) {
    }
}
