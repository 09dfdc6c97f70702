/*
 * Binds the logged-in user's account to a client-supplied co-account. It sends a signed GET
 * request from the shared background handler and retries up to three times when the response is
 * empty. scheduleBind stores the client id, resets the retry count and posts bindRunnable, first
 * removing any pending post so only one run stays queued. bindAccount reads the app id and key
 * from the init config and the vuserid from the login account. It builds the query twice: the
 * URL-encoded co-account goes in the URL and the raw co-account goes into the HMAC-SHA256
 * signature. The JSON reply is parsed only for logging, and retryBind re-posts the same runnable
 * 5000 ms later.
 */
package com.tencent.ktsdk.vipcharge.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.common.security.SdkSignUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号同步绑定
 */
public class AccountSyncBinder {
    private static final String LOG_TAG = "AccountSyncBind";
    /**
     * Static, but reset only by scheduleBind and incremented only by retryBind, both synchronized
     * on the single instance, so each new scheduleBind gives its client id a fresh set of retries.
     */
    private static int retryCount;

    /**
     * Read by bindAccount when the runnable actually runs, so a later scheduleBind changes the
     * value used by any run still queued.
     */
    private String coAccount = "";

    private static class InstanceHolder {
        private static final AccountSyncBinder INSTANCE = new AccountSyncBinder();
    }

    public static AccountSyncBinder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static String hmacSign(String params, String key) {
        return SdkSignUtils.hMacSha256(params, key);
    }

    /**
     * One shared Runnable instance is needed so removeCallbacks can find and cancel earlier posts,
     * including delayed retries.
     */
    private final Runnable bindRunnable = this::bindAccount;

    private AccountSyncBinder() {

    }

    public synchronized void scheduleBind(String clientId) {
        this.coAccount = clientId;
        retryCount = 0;
        // Removing before posting collapses repeated calls into a single pending run and cancels a
        // pending delayed retry.
        ThreadPoolMng.getInstance().getCommonBgThreadHandler().removeCallbacks(bindRunnable);
        ThreadPoolMng.getInstance().getCommonBgThreadHandler().post(bindRunnable);
    }

    private void bindAccount() {
        String ktAppId = UniSDKShell.getInitConfig().getKtAppId();
        String ktAppKey = UniSDKShell.getInitConfig().getKtAppKey();
        // Missing credentials end the attempt with no retry, because retrying cannot change the
        // config.
        if (TextUtils.isEmpty(ktAppId) || TextUtils.isEmpty(ktAppKey)) {
            CommonLog.error(LOG_TAG, "### ktAppId or KtAppKey empty, ktAppId: " + ktAppId
                    + ", ktAppKey empty:" + TextUtils.isEmpty(ktAppKey));
            return;
        }
        VipChargeInterface.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccount();
        String vuId = accountInfo.vuserid;
        // Without a logged-in vuserid there is nothing to bind, and no retry is scheduled.
        if (TextUtils.isEmpty(vuId)) {
            CommonLog.error(LOG_TAG, "### vuid empty");
            return;
        }

        String guid = CommonShellApi.getGuid();
        // One timestamp serves both query strings, so the signed text and the URL differ only in
        // how the co-account is encoded.
        long currentTimeMillis = System.currentTimeMillis();

        // For example, a client id "a b" appears as "a+b" here, but as "a b" in plainParams, which
        // is what gets signed.
        String tencentParams = buildBindQuery(vuId, encodeClientId(this.coAccount), guid, ktAppId, currentTimeMillis);
        String plainParams = buildBindQuery(vuId, this.coAccount, guid, ktAppId, currentTimeMillis);
        // bind_type and Q-UA are appended after the signed parameters, so they are not covered by
        // OTT-AuthSign.
        String bindingUrl = ApiUrls.getBindAccountUrl()
                + tencentParams
                + "&bind_type=" + accountInfo.ktLogin
                + "&Q-UA=" + CommonShellApi.getPluginQuaInfo();
        CommonLog.info(LOG_TAG, "### requestAccountBind url: " + bindingUrl);

        Map<String, String> headers = new HashMap<>(4);
        putHeader(headers, "OTT-Identity", buildIdentity(ktAppId, guid));
        putHeader(headers, "OTT-AuthType", "hmac");
        putHeader(headers, "OTT-HashAlgorithm", "sha256");
        putHeader(headers, "OTT-AuthSign", hmacSign(plainParams, ktAppKey));
        CommonLog.info(LOG_TAG, "### requestAccountBind headers: " + headers);

        // Only an empty response triggers a retry; a non-empty body is parsed for the log, and its
        // ret value does not lead to a retry.
        String responseString = HttpUtils.getStringWithHeaders(bindingUrl, null, headers);
        if (TextUtils.isEmpty(responseString)) {
            if (!retryBind()) {
                CommonLog.error(LOG_TAG, "### requestAccountBind fail");
            }
        } else {
            BindInfo bindInfo = parseBindInfo(responseString);
            CommonLog.info(LOG_TAG, "### requestAccountBind rst: " + bindInfo);
        }
    }

    @NonNull
    private static BindInfo parseBindInfo(String responseString) {
        BindInfo bindInfo = new BindInfo();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            if (jsonObject.has("result")) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                bindInfo.ret = resultObject.optInt("ret", -1);
                bindInfo.msg = resultObject.optString("msg");
                bindInfo.costTime = resultObject.optLong("cost_time");
            }
        } catch (JSONException e) {
            CommonLog.error(LOG_TAG, "### parseBindInfo JSONException: " + e.toString());
        }
        return bindInfo;
    }

    private static class BindInfo {
        public int ret = -1;
        public String msg = "";
        /**
         * 耗时
         */
        public long costTime = 0;

        @Override
        public String toString() {
            return "BindInfo{" +
                    "ret=" + ret +
                    ", msg='" + msg + '\'' +
                    ", timeCost=" + costTime +
                    '}';
        }
    }


    /**
     * A null map or null key is silently skipped, and a null value is stored as "" so the header
     * is still sent.
     */
    private static void putHeader(Map<String, String> headers, String key, String value) {
        if (headers == null) {
            return;
        }
        if (key == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        headers.put(key, value);
    }

    /**
     * Produces "appId;packageName;guid" for the OTT-Identity header.
     */
    private static String buildIdentity(String appId, String guid) {
        return appId + ";"
                + UniSDKShell.getContext().getPackageName()
                + ";" + guid;
    }

    private static String buildBindQuery(String vuId, String clientId, String guid, String appId, long currentTimeMillis) {
        return "bind_vuserid=" + vuId
                + "&co_account=" + clientId
                + "&guid=" + guid
                + "&kt_appid=" + appId
                + "&timeforhj=" + currentTimeMillis;
    }

    /**
     * Returns "" for a null or empty id, and also when UTF-8 encoding throws, in which case
     * co_account is sent empty.
     */
    private static String encodeClientId(String coAccount) {
        String res = "";
        try {
            if (!TextUtils.isEmpty(coAccount)) {
                res = URLEncoder.encode(coAccount, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            CommonLog.error(LOG_TAG, "getEncodeClientId UnsupportedEncodingException, ex: " + e.toString());
        }

        return res;
    }

    /**
     * Trace: the first empty response sets the count to 1 and re-posts; the fourth sets it to 4
     * and returns false, so one scheduleBind makes at most four requests.
     */
    private synchronized boolean retryBind() {
        retryCount++;
        CommonLog.info(LOG_TAG, "### retryBind mReTryNum:" + retryCount);

        if (retryCount > 3) {
            return false;
        }
        CommonLog.info(LOG_TAG, "### retry bind after:" + 5000);
        ThreadPoolMng.getInstance().getCommonBgThreadHandler().removeCallbacks(bindRunnable);
        ThreadPoolMng.getInstance().getCommonBgThreadHandler().postDelayed(bindRunnable, 5000);
        return true;
    }
}
