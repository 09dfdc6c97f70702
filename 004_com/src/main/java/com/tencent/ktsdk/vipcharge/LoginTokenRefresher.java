/*
 * Keeps the logged-in account's token fresh by re-running a refresh request on the shared
 * comm-thread handler every refreshPeriod minutes. startLoginTokenRefresh loads per-login-type
 * timing and posts TokenRefreshRunnable, which calls requestTokenRefresh and then schedules itself
 * again. The JSON reply picks one of three paths: ret 0 merges the new fields into the account,
 * ret -1 queues retryTask, and any other ret stops refreshing, deletes the stored account and
 * dispatches ON_LOGIN_INVALID. All state is static and shared between these paths; start and stop
 * are synchronized, and clearing refreshTask is how a run in progress learns it was stopped.
 */
package com.tencent.ktsdk.vipcharge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.account.db.AccountDBHelper;
import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTokenRefresher {
    private static final String TAG = "LoginTokenRefresh";
    private static final String TOKEN_REFRESH_CONFIG_KEY = "token_refresh_cfg";
    private static final int MIN_TO_MS = 60000;
    /**
     * Period in minutes between scheduled refreshes, set by loadRefreshConfig on every start; for
     * example the default 100 gives a delay of 6,000,000 ms.
     */
    private static int refreshPeriod;
    private static int retryNum;
    private static int retryInterval;
    /**
     * Consecutive failed refresh attempts in the current cycle; the periodic run resets it, but
     * retryTask does not.
     */
    private static int retryCount = 0;
    /**
     * Guards start and stop so that a second start while running does nothing and does not reload
     * the config.
     */
    private static boolean refreshRunning = false;
    /**
     * Identity of the active periodic runnable; a runnable that no longer matches this field does
     * not reschedule itself.
     */
    private static Runnable refreshTask = null;
    /**
     * A separate runnable is used so that retries can be cancelled on their own and do not reset
     * retryCount.
     */
    private static final Runnable retryTask = () -> requestTokenRefresh();

    /**
     * A ret of -1 means no "result" object was parsed, and it sends the caller down the retry
     * path.
     */
    private static class RefreshResult {
        public int ret = -1;
        public int code = 0;
        public String accessToken = "";
        public String vuserId = "";
        public String vuSession = "";
        public String message = "";
    }

    private static class TokenRefreshRunnable implements Runnable {
        @Override
        public void run() {
            // Each periodic cycle starts with a fresh retry budget.
            retryCount = 0;
            try {
                refreshToken();
            } catch (Throwable throwable) {
                CommonLog.error(TAG, "TokenRefreshRunnable exception:" + throwable.toString());
            }
            // 刷新过程中可能已停止，此时不再重新调度
            if (refreshPeriod > 0 && refreshTask == this) {
                // Removing first keeps at most one copy of this runnable queued, even if start had
                // posted it again.
                ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(this);
                ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(this, refreshPeriod * MIN_TO_MS);
            }
        }
    }

    static void refreshToken() {
        requestTokenRefresh();
    }

    private static void requestTokenRefresh() {
        // Without a login type there is nothing to refresh, and no retry is scheduled.
        String ktLogIn = AccountManager.getInstance().getLoginAccount().ktLogin;
        if (TextUtils.isEmpty(ktLogIn)) {
            CommonLog.info(TAG, "### refreshToken ktLogin Empty return.");
            return;
        }
        // The query string is appended directly, so the base URL from ApiUrls must already end
        // where a parameter can begin.
        String refreshUrl = ApiUrls.getAuthRefreshUrl() + "Q-UA=" + CommonShellApi.getMtaQua(UniSDKShell.getPr()) + "&guid=" + CommonShellApi.getGuid() + "&licence=" + UniSDKShell.getLicense();
        CommonLog.info(TAG, "### refreshToken url: " + refreshUrl);
        String cookie = CommonCookie.getDefaultCookie();
        // Only whether a cookie exists is logged, never its value.
        CommonLog.info(TAG, "### refreshToken cookie: " + (TextUtils.isEmpty(cookie) ? "" : "***"));
        String rst = HttpUtils.getString(refreshUrl, cookie);
        CommonLog.info(TAG, "### refreshToken rst length: " + (rst == null ? 0 : rst.length()));
        RefreshResult result = parseRefreshResponse(rst);
        // For example, a reply of {"result":{"ret":0},"data":{"access_token":"x"}} takes case 0,
        // and a reply that fails to parse keeps ret -1 and takes the retry path.
        switch (result.ret) {
            case 0:
                applyRefreshedToken(result);
                return;
            case -1:
                retryRefresh();
                return;
            // Any other ret is treated as a rejected login and ends the refresh cycle for good.
            default:
                handleRefreshError(result);
        }
    }

    private static void retryRefresh() {
        CommonLog.info(TAG, "### refreshToken network err mReTryNum:" + retryCount);
        // With the default retryNum of 5, failures one to five each queue a retry, and the sixth
        // makes retryCount 6 and gives up until the next periodic run.
        ++retryCount;
        if (retryCount > retryNum) {
            return;
        }
        // No retry is posted unless the interval is positive; loadRefreshConfig keeps the default
        // 2 minutes unless a positive override is found.
        if (retryInterval > 0) {
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(retryTask, retryInterval * MIN_TO_MS);
        }
    }

    private static void resetDefaults() {
        refreshPeriod = 100;
        retryNum = 5;
        retryInterval = 2;
    }

    private static void handleRefreshError(@NonNull RefreshResult result) {
        // Stopping first clears refreshTask, so the periodic runnable that led here sees the
        // mismatch and does not reschedule.
        stopLoginTokenRefresh();
        AccountDBHelper.getInstance().deleteAccount();
        notifyLoginInvalid(result.code, result.message);
    }

    /**
     * The flag chooses the delay: true posts after 2000 ms and false posts at once. Login types
     * that VipChargeUtils rejects never start refreshing.
     */
    public static synchronized void startLoginTokenRefresh(boolean instantRefresh) {
        String loginType = AccountManager.getInstance().getLoginAccount().ktLogin;
        if (!VipChargeUtils.isValidLoginType(loginType)) {
            return;
        }
        if (refreshRunning) {
            CommonLog.info(TAG, "### StartLoginTokenRefresh is checking return.");
            return;
        }
        // A null task is created here after a stop; otherwise the existing runnable is reused.
        if (refreshTask == null) {
            refreshTask = new TokenRefreshRunnable();
        }
        loadRefreshConfig(loginType);
        if (instantRefresh) {
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(refreshTask, 2000L);
        } else {
            ThreadPoolMng.getInstance().getCommThreadHandler().post(refreshTask);
        }
        refreshRunning = true;
        CommonLog.info(TAG, "### StartLoginTokenRefresh");
    }

    public static synchronized void stopLoginTokenRefresh() {
        if (!refreshRunning) {
            CommonLog.info(TAG, "### StopLoginTokenRefresh is stop return.");
            return;
        }
        if (refreshTask != null) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(refreshTask);
        }
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(retryTask);
        // Nulling the task lets a run already in progress detect the stop, and the next start
        // builds a new runnable.
        refreshTask = null;
        refreshRunning = false;
        CommonLog.info(TAG, "### StopLoginTokenRefresh");
    }

    /**
     * Fields missing from the JSON keep their defaults. A "result" object without "ret" gives 0
     * from optInt and is read as success.
     */
    @NonNull
    private static RefreshResult parseRefreshResponse(String response) {
        RefreshResult result = new RefreshResult();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("result")) {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                result.ret = resultObject.optInt("ret");
                result.code = resultObject.optInt("code");
                result.message = resultObject.optString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject dataObj = jsonObject.getJSONObject("data");
                result.accessToken = dataObj.optString("access_token");
                result.vuserId = dataObj.optString("vuserid");
                result.vuSession = dataObj.optString("vusession");
            }
        } catch (JSONException e) {
            CommonLog.error(TAG, "### parseRefreshTokenInfo JSONException: " + e.toString());
        }
        return result;
    }

    /**
     * Updates the AccountInfo object from getLoginAccount in place and persists it only when a
     * field actually changed. Empty response fields keep the old values.
     */
    private static void applyRefreshedToken(@NonNull RefreshResult result) {
        VipChargeInterface.AccountInfo oldInfo = AccountManager.getInstance().getLoginAccount();
        if (oldInfo == null) {
            return;
        }
        boolean needSaveAccount = false;
        if (!TextUtils.isEmpty(result.accessToken)) {
            if (!result.accessToken.equals(oldInfo.accessToken)) {
                CommonLog.info(TAG, "### refreshTokenSuccess token refresh.");
                oldInfo.accessToken = result.accessToken;
                needSaveAccount = true;
            } else {
                CommonLog.info(TAG, "### refreshTokenSuccess token same.");
            }
        }
        if (!TextUtils.isEmpty(result.vuserId)) {
            if (!result.vuserId.equals(oldInfo.vuserid)) {
                CommonLog.info(TAG, "### refreshTokenSuccess vuid refresh.");
                oldInfo.vuserid = result.vuserId;
                needSaveAccount = true;
            } else {
                CommonLog.info(TAG, "### refreshTokenSuccess vuid same.");
            }
        }
        if (!TextUtils.isEmpty(result.vuSession)) {
            if (!result.vuSession.equals(oldInfo.vusession)) {
                CommonLog.info(TAG, "### refreshTokenSuccess vusession refresh.");
                oldInfo.vusession = result.vuSession;
                needSaveAccount = true;
            } else {
                CommonLog.info(TAG, "### refreshTokenSuccess vusession same.");
            }
        }
        if (needSaveAccount) {
            AccountDBHelper.getInstance().saveAccountInfo(oldInfo);
        }
    }

    /**
     * optInt gives 0 for a missing or non-numeric key, so only positive values replace the current
     * defaults.
     */
    private static void applyPeriodConfig(@NonNull JSONObject root, @NonNull String refreshKey, @NonNull String retryKey, @NonNull String retryIntervalKey) {
        int temp = root.optInt(refreshKey);
        if (temp > 0) {
            refreshPeriod = temp;
        }
        temp = root.optInt(retryKey);
        if (temp > 0) {
            retryNum = temp;
        }
        temp = root.optInt(retryIntervalKey);
        if (temp > 0) {
            retryInterval = temp;
        }
    }

    private static void loadRefreshConfig(String loginType) {
        // Defaults are restored first so that overrides loaded for an earlier login type do not
        // carry over; for example, {"wx_refresh":30} for "wx" gives period 30, retries 5 and
        // interval 2.
        resetDefaults();
        String refreshConfigStr = LocalConfigUtils.getConfigString(TOKEN_REFRESH_CONFIG_KEY, "");
        if (!TextUtils.isEmpty(refreshConfigStr)) {
            try {
                JSONObject jsonObject = new JSONObject(refreshConfigStr);
                // Login types other than these four keep the defaults even when a config string
                // exists.
                if ("qq".equalsIgnoreCase(loginType)) {
                    applyPeriodConfig(jsonObject, "qq_refresh", "qq_retry_num", "qq_retry_interval");
                } else if ("wx".equalsIgnoreCase(loginType)) {
                    applyPeriodConfig(jsonObject, "wx_refresh", "wx_retry_num", "wx_retry_interval");
                } else if ("ph".equalsIgnoreCase(loginType)) {
                    applyPeriodConfig(jsonObject, "ph_refresh", "ph_retry_num", "ph_retry_interval");
                } else if ("vu".equalsIgnoreCase(loginType)) {
                    applyPeriodConfig(jsonObject, "vu_refresh", "vu_retry_num", "vu_retry_interval");
                }
            } catch (JSONException e) {
                CommonLog.error(TAG, "get tokenRefreshCfg err:" + e.toString());
            }
        }
        CommonLog.info(TAG, "### getTokenRefreshPeriod logType:" + loginType + ", refreshPeriod:" + refreshPeriod + ", retryNum:" + retryNum + ", retryInterval:" + retryInterval);
    }

    /**
     * 通知 access token 已失效
     */
    private static void notifyLoginInvalid(int errCode, String errMsg) {
        VipChargeUtils.dispatchVipChargeState(VipChargeInterface.VipChargeState.ON_LOGIN_INVALID, errCode, errMsg, null);
    }
}
