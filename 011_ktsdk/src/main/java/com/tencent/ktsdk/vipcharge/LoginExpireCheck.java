/*
 * Periodically asks a server whether the current login has expired, running on a thread-pool
 * looper. Depending on isExpireRefresh, an expired result either restarts token refresh or deletes
 * the account and dispatches ON_LOGIN_INVALID. StartLoginExpireCheck schedules a CheckRunnable
 * unless config disables checks for the current login type or a check is already scheduled. The
 * runnable runs one check and then reposts itself every checkPeriod minutes while checkHandler is
 * non-null. Start, stop and the repost step all synchronize on the class.
 */
package com.tencent.ktsdk.vipcharge;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.common.CommonSharedPreferences;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CommonURLConnReq;
import com.tencent.ktsdk.common.common.CommonURLMng;
import com.tencent.ktsdk.common.localconfig.AllLocalConfigMng;
import com.tencent.ktsdk.common.log.TVCommonLog;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface.VipChargeState;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginExpireCheck {

    private static final String logTag = LoginExpireCheck.class.getSimpleName();
    private static Handler checkHandler = null;
    private static Runnable checkRunnable = null;
    private static int checkPeriod = 0;
    private static boolean isChecking = false;
    /**
     * In minutes: 24 * 60 = 1440, one day. Used when the "login_check_period" preference is unset.
     */
    private static int defaultPeriod = 24 * 60;
    /**
     * When true, the next expired result restarts token refresh instead of deleting the account.
     */
    private static boolean isExpireRefresh = false;
  
    /**
     * "login_check_flag" is JSON keyed by login type; for example {"wx":0} disables checks while
     * getKtLogin() returns "wx". A missing key, an empty config or a parse error leaves checking
     * on.
     */
    synchronized public static void StartLoginExpireCheck(long delayMs, boolean isExpireRefresh) {
        boolean needCheck = true;
        try {
            String cfg = AllLocalConfigMng.getCommonCfg("login_check_flag", "");
            if (!TextUtils.isEmpty(cfg)) {
                String ktLogin = CommonShellAPI.getInstance().getKtLogin();
                TVCommonLog.i(logTag, "### StartLoginExpireCheck cfg:" + cfg);
                TVCommonLog.i(logTag, "### StartLoginExpireCheck ktLogin:" + ktLogin);
                JSONObject configObj = new JSONObject(cfg);
                if(configObj.has(ktLogin))
                {
                    if(configObj.getInt(ktLogin) == 0)
                    {
                        needCheck = false;
                    }
                }
            }
        } catch (Exception e) {
            TVCommonLog.e(logTag, "### StartLoginExpireCheck get cfg err:" + e.toString());
        }

        TVCommonLog.i(logTag, "### StartLoginExpireCheck cfg needchek:" + needCheck + ", delayMillis:" + delayMs);
        if (needCheck) {
            // A second start while a check is scheduled is ignored, so its delay and refresh flag
            // are dropped.
            if (isChecking) {
                TVCommonLog.i(logTag, "### StartLoginExpireCheck is checking return.");
                return;
            }
            LoginExpireCheck.isExpireRefresh = isExpireRefresh;
            if (checkHandler == null) {
                checkHandler = new Handler(ThreadPoolMng.getInstance().getCommThreadHandler()
                        .getLooper());
            }
            if (checkRunnable == null) {
                checkRunnable = new CheckRunnable();
            }
            // delayMs applies only to the first run; the period loaded next governs the later
            // reposts from CheckRunnable.
            checkHandler.postDelayed(checkRunnable, delayMs);
            // 只影响下次设置的情况
            checkPeriod = CommonSharedPreferences.getIntForKey(null, 
                    "login_check_period", defaultPeriod);
            isChecking = true;
            TVCommonLog.i(logTag, "### StartLoginExpireCheck period:" + checkPeriod);
        }
    }

    /**
     * Clearing checkHandler is what stops a running CheckRunnable from reposting itself.
     */
    synchronized public static void StopLoginExpireCheck() {
        if (!isChecking) {
            TVCommonLog.i(logTag, "### StopLoginExpireCheck is stop return.");
            return;
        }
        if (checkHandler != null && checkRunnable != null) {
            checkHandler.removeCallbacks(checkRunnable);
        }
        checkRunnable = null;
        checkHandler = null;
        isChecking = false;
        TVCommonLog.i(logTag, "### StopLoginExpireCheck");
    }

    private static String buildCheckUrl() {
        // The configured base URL is followed directly by format=json, so it serves as the start
        // of the query string.
        StringBuilder builder = new StringBuilder(CommonURLMng.getLoginExpireCheckUrl());
        builder.append("format=json");
        builder.append("&guid=" + CommonShellAPI.getInstance().getGuid());
        String qua = CommonShellAPI.getInstance().getEncodeQua(UniSDKShell.getPr());
        builder.append("&Q-UA=" + qua);
        return builder.toString();
    }

    private static void checkLoginExpire() {
        String url = buildCheckUrl();
        TVCommonLog.i(logTag, "### checkLoginExpire url: " + url);

        String cookie = CommonCookie.getDefaultCookie();
        TVCommonLog.i(logTag, "### checkLoginExpire cookie empty: " + TextUtils.isEmpty(cookie));
        // With no login type set, no request is sent and the account is left untouched.
        if (TextUtils.isEmpty(CommonShellAPI.getInstance().getKtLogin())) {
            TVCommonLog.i(logTag, "### checkLoginExpire ktLogin Empty return.");
            return;
        }

        CheckResult2 result2 = new CheckResult2();
        String res = CommonURLConnReq.connectUrl(url, cookie);
        // A true result means the server reported a nonzero ret. With isExpireRefresh set, token
        // refresh restarts and checking restarts after 60 000 ms with refresh off. Otherwise the
        // account is deleted and listeners receive the server's code and msg.
        boolean boolParse = parseCheckResult(res, result2);
        if (boolParse) {
            // 是否需要登录刷新
            TVCommonLog.i(logTag, "### checkLoginExpire mIsExpireRefresh: " + isExpireRefresh);
            if (isExpireRefresh) {
                LoginTokenRefresher.stopLoginTokenRefresh();
                LoginTokenRefresher.startLoginTokenRefresh(true);
                StopLoginExpireCheck();
                // 1分钟后再去检测
                StartLoginExpireCheck(1 * 60 * 1000, false);
            } else {
                StopLoginExpireCheck();
                AccountDBHelper.getInstance().deleteAccount();
                notifyLoginInvalid(result2.code, result2.msg);
            }
        }
    }

    /**
     * Returns true only when result.ret is nonzero; malformed or empty responses are logged and
     * count as not expired. isExpire is set before code and msg are read, so if either is missing
     * the method still returns true, with code left at 0.
     */
    private static boolean parseCheckResult(String result, CheckResult2 result2) {
        boolean isExpire = false;
        try {
            TVCommonLog.i(logTag, "getCheckInfo: " + result);
            JSONObject jsonObject = new JSONObject(result);
            JSONObject appObject = jsonObject.getJSONObject("result");
            int res = appObject.getInt("ret");
            if (res != 0) {
                isExpire = true;
                if (result2 != null) {
                    result2.code = appObject.getInt("code");
                    result2.msg = appObject.getString("msg");
                }
            }
        } catch (JSONException e) {
            TVCommonLog.i(logTag, "JSONException: " + e.getMessage());
        } catch (Exception e) {
            TVCommonLog.i(logTag, "Exception: " + e.getMessage());
        }
        return isExpire;
    }

    private static void notifyLoginInvalid(int code, String msg) {
        VipChargeUtils.dispatchVipChargeState(VipChargeState.ON_LOGIN_INVALID, new Integer(code), msg, null);
    }

    private static class CheckResult2 {
        public int code;
        public String msg;
    }

    /**
     * Errors from a check are caught so the repost still happens. The delay is checkPeriod minutes
     * in ms; for example 1440 becomes 86 400 000.
     */
    private static class CheckRunnable implements Runnable {
        @Override
        public void run() {
            try {
                checkLoginExpire();
            } catch (Throwable e) {
                TVCommonLog.e(logTag, "### CheckRunnable exception:" + e.toString());
            }
            synchronized (LoginExpireCheck.class) {
                if (checkHandler != null) {
                    checkHandler.postDelayed(this, checkPeriod * 60 * 1000);
                }
            }
        }
    }
}
