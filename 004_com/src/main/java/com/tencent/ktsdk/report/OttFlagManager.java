/*
 * Fetches the device's ott_flag value from the server on a background thread. It then hands the
 * value, with a re-request delay, to ReportDataManager, which caches it and schedules the next
 * request through its handler. requestOttFlag builds the URL on the caller's thread from the login
 * account, GUID and QUA, then submits requestOttFlagWithRetry to the shared executor. The
 * isRequesting flag, checked and set under the instance lock, lets only one such loop be pending
 * or running. Each attempt parses the response into the ottFlag and expireSeconds fields, which
 * keep their previous values when an attempt fails. After success the flag also goes to
 * MtaSdkUtils and the next request waits the server's expiry; after three failures the last known
 * flag is cached again and retried in 600 seconds.
 */
package com.tencent.ktsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.guid.GuidManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonSdkData;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONObject;

/**
 * 请求 ott_flag 标识，并按下发的 expire 时间定时再次请求
 */
public class OttFlagManager {

    /**
     * Lazily created singleton with double-checked locking; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile OttFlagManager instance;

    private final static String TAG = "OttFlagMng";


    /**
     * Set while a retry loop is scheduled or running; a request made in that window is dropped,
     * not queued.
     */
    private volatile boolean isRequesting = false;


    /**
     * Last valid flag from the server: it starts at 1 and is replaced only by values above 0, so
     * it never holds zero or a negative number.
     */
    private int ottFlag = 1;

    /**
     * Seconds to wait before the next request after a success; parsing keeps it within 600..86400
     * and falls back to 7200.
     */
    private int expireSeconds = 7200;

    private OttFlagManager(){

    }

    public static OttFlagManager getInstance() {
        if (instance == null) {
            synchronized (OttFlagManager.class) {
                if (instance == null) {
                    instance = new OttFlagManager();
                }
            }
        }
        return instance;
    }

    /**
     * 用于获取OttFlag标识
     */
    public void requestOttFlag() {
        // The URL is built before the lock check, so the account and GUID are read even when the
        // request is then dropped.
        final String requestUrl = buildOttFlagUrl(UniSDKShell.getContext());
        // Check-and-set under the lock so two callers can't both start a loop.
        synchronized (this) {
            if (isRequesting) {
                return;
            }
            isRequesting = true;
        }
        // If the executor refuses the task, the flag is cleared before rethrowing; otherwise every
        // later request would be dropped.
        try {
            ThreadPoolMng.getInstance().getCommonExecutorService().execute(
                    () -> requestOttFlagWithRetry(requestUrl)
            );
        } catch (RuntimeException e) {
            isRequesting = false;
            throw e;
        }
    }


    /**
     * 请求ottflag结果，失败时最多重试3次
     */
    private void requestOttFlagWithRetry(String url) {
        isRequesting = true;
        int retriedCount = 0;
        boolean isNeedRetry;
        // At most three attempts: a first failure gives retriedCount 1 and loops, and after the
        // third failure retriedCount is 3 and the loop exits with isNeedRetry still true.
        do {
            ++retriedCount;
            String jsonResult = HttpUtils.getString(url, null);
            boolean ret = parseOttFlagResult(jsonResult);
            isNeedRetry = !ret;  // 本次失败就需要重试
            try {
                // The 200 ms pause runs after every attempt, the last included; an interrupt is
                // only logged and the loop carries on.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                CommonLog.error(TAG, "InterruptedException: " + e.toString());
            }
        } while (isNeedRetry && retriedCount < 3);

        if (!isNeedRetry) {
            // 设置ott_flag标识
            MtaSdkUtils.setOttFlag(ottFlag);

            // 缓存上报 get_ott_flag 协议中拉取的配置
            if (ReportDataManager.getInstance() != null) {
                ReportDataManager.getInstance().fetchOttFlag(ottFlag, expireSeconds);
            }
        } else {
            // 缓存上报 get_ott_flag 协议中拉取的配置
            if (ReportDataManager.getInstance() != null) {
                // On failure the previously cached flag is stored again and the next request is
                // fixed at 10 minutes, ignoring expireSeconds.
                ReportDataManager.getInstance().fetchOttFlag(ottFlag, 600);
            }
        }
        // Cleared only here, after fetchOttFlag has queued the next delayed request; that request
        // comes at least 600 s later, when this loop has finished.
        isRequesting = false;
    }

    /**
     * buildOttFlagUrl
     *
     * @param context
     * @return
     * @description 请求OTT FLAG url
     */
    private static String buildOttFlagUrl(final Context context) {
        // The login account is dereferenced directly, so getLoginAccount must return an object.
        VipChargeInterface.AccountInfo account = AccountManager.getInstance().getLoginAccount();

        String openId = account.openId;
        String token = account.accessToken;

        // A null or empty openid or token becomes "", so the URL never carries the text "null" for
        // them.
        openId = TextUtils.isEmpty(openId) ? "" : openId;
        token = TextUtils.isEmpty(token) ? "" : token;

        // 构建拉取配置请求URL
        final StringBuilder builder = new StringBuilder(ApiUrls.getOttFlagUrl());
        final String guid = GuidManager.getInstance().getGuid();
        builder.append("guid=").append(guid);

        final String qua = CommonSdkData.getPluginQua(context);
        builder.append("&Q-UA=").append(qua);
        builder.append("&openid=").append(openId);
        builder.append("&accesstoken=").append(token);
        builder.append("&reqcmd=").append(2);
        final String url = builder.toString();
        // The token is masked in the debug log; the URL returned still carries it.
        CommonLog.debug(TAG, "### get_ott_flag makeUrl: " + (TextUtils.isEmpty(token) ? url : url.replace(token, "***")));
        return url;
    }

    /**
     * parseOttFlagResult 解析 get_ott_flag 返回数据
     *
     * @param result
     * @description 解析返回信息
     */
    private boolean parseOttFlagResult(String result) {
        boolean isSucceed = false;
        try {
            CommonLog.debug(TAG, "parseResult: " + result);
            final JSONObject jsonRoot = new JSONObject(result);
            // getJSONObject and getInt throw when a field is missing; that and any other parse
            // error land in the catch and return false.
            final JSONObject returnObj = jsonRoot.getJSONObject("result");
            final int ret = returnObj.getInt("ret");
            if (ret == 0) {
                final JSONObject data = jsonRoot.getJSONObject("data");
                // optInt yields 0 for a missing or non-numeric field, which the ottFlag > 0 check
                // below then rejects.
                final int ottFlag = data.optInt("ott_flag"); // 标识
                final int expireTime = data.optInt("expire");// 过期时间 单位：秒
                CommonLog.debug(TAG, "parse ott_flag: " + ottFlag + ", expire: " + expireTime);

                // 取机型能力值，需要排除 ottFlag <= 0 的情况
                if (ottFlag > 0) {
                    this.ottFlag = ottFlag;
                    // Expiry is accepted only inside 10 minutes to 24 hours: expire 3600 is kept,
                    // while 300 or 0 resets it to 7200.
                    if (expireTime >= 600 && expireTime <= 86400) {
                        this.expireSeconds = expireTime;
                    } else {
                        this.expireSeconds = 7200;
                    }
                    isSucceed = true;
                }
            }
        } catch (Exception e) {
            CommonLog.debug(TAG, "Exception: " + e.getMessage());
        }

        return isSucceed;
    }
}
