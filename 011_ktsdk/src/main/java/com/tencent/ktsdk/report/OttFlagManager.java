/*
 * Fetches an ott flag from the server in the background and caches it with an expiry.
 * requestOttFlag() builds the request URL, drops the call if a request is already pending, then
 * makes up to three attempts on a pool thread. Each response goes through parseResult(), which
 * updates ottFlag and expire. The result is saved through GuidDataMng and, on success, also passed
 * to KtcpMtaSdk. ottFlag and expire start at 1 and 7200 and keep the last parsed values between
 * requests.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.common.CommonSdkData;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLConnReq;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONObject;

public class OttFlagManager {

    private static final String TAG = "OttFlagMng";
    /**
     * Fallback expire used whenever the server value lies outside 600..86400.
     */
    private int defaultExpire = 7200;
    private volatile boolean requesting = false;
    private int expire = defaultExpire;
    /**
     * If every attempt of the first request fails, this initial value is what gets saved.
     */
    private int ottFlag = 1;

    /**
     * Appends guid, Q-UA, openid, accesstoken and reqcmd=2 to the base URL as they are. A missing
     * openid or token becomes an empty parameter. The token is replaced by *** only in the debug
     * log, never in the returned URL.
     */
    private String buildUrl(Context context) {
        String sQua = CommonSdkData.getPluginQUA(context);
        String sOpenId = CommonShellAPI.getInstance().getOpenId();
        String sAccessToken = CommonShellAPI.getInstance().getAccessToken();
        if (TextUtils.isEmpty(sOpenId)) {
            sOpenId = "";
        }
        if (TextUtils.isEmpty(sAccessToken)) {
            sAccessToken = "";
        }

        StringBuilder strBuilder = new StringBuilder(CommonURLMng.getOttFlagUrl());
        strBuilder.append("guid=" + GuidDataMng.getGuid2());
        strBuilder.append("&Q-UA=" + sQua);
        strBuilder.append("&openid=" + sOpenId);
        strBuilder.append("&accesstoken=" + sAccessToken);
        strBuilder.append("&reqcmd=2");

        // 日志中隐藏 accesstoken
        String url = strBuilder.toString();
        TVCommonLog.d(TAG, "### get_ott_flag makeurl: "
                + (TextUtils.isEmpty(sAccessToken) ? url : url.replace(sAccessToken, "***")));
        return url;
    }

    public void requestOttFlag(Context context) {
        if (context == null) {
            TVCommonLog.e(TAG, "context is null.");
            return;
        }
        // Built before the guard, so the URL is built even for calls that are then dropped.
        final String url = buildUrl(context);
        // The flag is set before the task is submitted, so a second call skips while one is queued
        // or running.
        synchronized (this) {
            if (requesting) {
                return;
            }
            requesting = true;
        }
        ThreadPoolMng.getInstance().getCommonExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                requesting = true;
                // Attempts stop at the first response that parses, or after three. The 200 ms
                // sleep follows every attempt, the last one included, and an interrupt is only
                // logged.
                int nRetryCnt = 0;
                boolean bParse = false;
                do {
                    String strRet = CommonURLConnReq.connectUrl(url, null);
                    nRetryCnt++;
                    bParse = parseResult(strRet);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        TVCommonLog.e(TAG, "InterruptedException: " + e.toString());
                    }
                } while (!bParse && nRetryCnt < 3);
                // On success the parsed flag is pushed to KtcpMtaSdk and saved with the parsed
                // expire. After three failures, the flag kept from before is saved with a fixed
                // expire of 600 instead.
                if (bParse) {
                    KtcpMtaSdk.setOttFlag(ottFlag);
                    if (GuidDataMng.getInstance() != null) {
                        GuidDataMng.getInstance().saveOttFlag(ottFlag, expire);
                    }
                } else {
                    if (GuidDataMng.getInstance() != null) {
                        GuidDataMng.getInstance().saveOttFlag(ottFlag, 600);
                    }
                }
                // Cleared only after saving, so a new request can start once this one has stored
                // its result.
                requesting = false;
            }
        });
    }

    /**
     * Succeeds only when result.ret is 0 and data.ott_flag is above zero. A null or malformed
     * body, a missing object or a flag of 0 returns false and leaves both fields unchanged.
     */
    private boolean parseResult(String strRet) {
        boolean bRet = false;
        try {
            TVCommonLog.d(TAG, "parseResult: " + strRet);
            JSONObject obj = new JSONObject(strRet);
            JSONObject ret = obj.getJSONObject("result");
            if (ret.getInt("ret") == 0) {
                JSONObject data = obj.getJSONObject("data");
                int flag = data.optInt("ott_flag");
                int expire = data.optInt("expire");
                TVCommonLog.d(TAG, "parse ott_flag: " + ottFlag + ", expire: " + this.expire);
                if (flag > 0) {
                    ottFlag = flag;
                    // An expire outside 600..86400, including a missing one read as 0, falls back
                    // to 7200; expire 300 stores 7200, while 3600 stores 3600.
                    if (expire < 600 || expire > 86400) {
                        this.expire = defaultExpire;
                    } else {
                        this.expire = expire;
                    }

                    bRet = true;
                }
            }
        } catch (Exception e) {
            TVCommonLog.d(TAG, "Exception: " + e.getMessage());
        }
        return bRet;
    }
}
