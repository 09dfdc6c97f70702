/*
 * Keeps a third-party login's access token, vuserid and vusession current by calling a
 * token-refresh endpoint on the shared communication thread handler. startTokenRefresh loads
 * per-login-type timing and posts one TokenRefreshRunnable, which calls refreshToken and then
 * reposts itself every refreshPeriod minutes. refreshToken sorts each response by ret: 0 writes
 * changed fields into the main account and saves it, -1 schedules a limited number of retries
 * through mRetryRunnable, and any other value stops refreshing, clears the stored account and
 * reports ON_LOGIN_INVALID. The timing fields and retryCount are static state shared by these
 * paths.
 */
package com.tencent.ktsdk.vipcharge;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountVisitorMng;
import com.tencent.ktsdk.common.account.store.TokenStore;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.CookieStore;
import com.tencent.ktsdk.common.common.HttpClient;
import com.tencent.ktsdk.common.common.UrlBuilder;
import com.tencent.ktsdk.common.config.SdkConfig;
import com.tencent.ktsdk.common.log.LogUtil;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.vipcharge.utils.VipChargeNotifier;
import com.tencent.ktsdk.vipcharge.utils.VipChargeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRefresher {
    private static final String TAG = TokenRefresher.class.getSimpleName();

    /**
     * Set only after a runnable is posted and cleared only by stopTokenRefresh; a start while it
     * is true does nothing.
     */
    private static boolean isTokenRefreshing = false;
    private static Runnable mRefreshRunnable;

    /**
     * Minutes between periodic refreshes; zero or less makes the runnable refresh once and not
     * repost.
     */
    private static int refreshPeriod;
    /**
     * Retries allowed per periodic run after ret -1 results, counted by retryCount.
     */
    private static int retryNum;
    /**
     * Minutes between retries; zero or less means no retry is scheduled.
     */
    private static int retryInterval;
    private static int retryCount = 0; //重试计数器
    /**
     * Retries call refreshToken directly, so unlike the periodic runnable they do not reset
     * retryCount.
     */
    private static final Runnable mRetryRunnable = () -> refreshToken();


    /**
     * True waits 2,000 ms before the first refresh; false posts it to run at once.
     */
    public synchronized static void startTokenRefresh(boolean needTokenRefresh) {
        String ktLogin = AccountVisitorMng.getInstance().getMainAccount().kt_login;
        // Only logins that VipChargeUtils treats as third-party are refreshed; for others nothing
        // is posted and the flag stays false.
        boolean isThirdParty = VipChargeUtils.isThirdPartyLogin(ktLogin);
        if (!isThirdParty) {
            return;
        }

        if (isTokenRefreshing) {
            LogUtil.i(TAG, "### StartLoginTokenRefresh is checking return.");
            return;
        }

        if (mRefreshRunnable == null) {
            mRefreshRunnable = new TokenRefreshRunnable();
        }

        // Loaded before posting, so the first run already sees this login type's period and retry
        // values.
        loadRefreshConfig(ktLogin); //初始化配置

        if (needTokenRefresh) {
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(mRefreshRunnable, 2 * 1000);
        } else {
            ThreadPoolMng.getInstance().getCommThreadHandler().post(mRefreshRunnable);
        }

        isTokenRefreshing = true;
        LogUtil.i(TAG, "### StartLoginTokenRefresh");
    }

    public synchronized static void stopTokenRefresh() {
        if (!isTokenRefreshing) {
            LogUtil.i(TAG, "### StopLoginTokenRefresh is stop return.");
            return;
        }

        if (mRefreshRunnable != null) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(mRefreshRunnable);
        }
        // A pending retry is a separate runnable and has to be cancelled on its own.
        ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(mRetryRunnable);

        mRefreshRunnable = null;
        isTokenRefreshing = false;
        LogUtil.i(TAG, "### StopLoginTokenRefresh");
    }

    private static class TokenRefreshRunnable implements Runnable {
        @Override
        public void run() {
            // Each periodic run starts with a fresh retry budget.
            retryCount = 0;
            try {
                refreshToken();
            } catch (Throwable e) {
                LogUtil.e(TAG, "TokenRefreshRunnable exception:" + e.toString());
            }
            // After stopTokenRefresh, including the one in handleRefreshFailure, mRefreshRunnable
            // is null or a newer instance, so this copy stops rescheduling itself.
            if (refreshPeriod <= 0 || mRefreshRunnable != this) {
                return;
            }
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(this);
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(this, refreshPeriod * 60 * 1000);
        }
    }

    private static void refreshToken() {
        VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance().getMainAccount();
        String ktLogin = accountInfo.kt_login;

        if (TextUtils.isEmpty(ktLogin)) {
            LogUtil.i(TAG, "### refreshToken ktLogin Empty return.");
            return;
        }

        //拼接地址
        String url = UrlBuilder.getTokenRefreshUrl()
                + "Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr())
                + "&guid=" + CommonShellAPI.getGuid()
                + "&licence=" + UniSDKShell.getLicense();

        LogUtil.i(TAG, "### refreshToken url: " + url);
        String cookie = CookieStore.getCookie();
        LogUtil.i(TAG, "### refreshToken cookie: " + (TextUtils.isEmpty(cookie) ? "empty" : "set"));
        String tokenInfo = HttpClient.get(url, cookie);

        LogUtil.i(TAG, "### refreshToken rst length: " + (tokenInfo == null ? 0 : tokenInfo.length()));

        RefreshResult tokenRst = parseRefreshResult(tokenInfo); //解析结果

        // A null body, one that fails to parse, or one without a "result" object keeps the default
        // retCode -1 and is retried; a "result" without "ret" reads as 0 through optInt and takes
        // the success path.
        if (tokenRst.retCode == 0) {
            applyRefreshResult(tokenRst); //刷新token
        } else if (tokenRst.retCode == -1) {
            retryRefresh();
        } else {
            handleRefreshFailure(tokenRst);
        }
    }

    /**
     * 重试
     */
    private static void retryRefresh() {
        /* 网络异常才会重试 */
        LogUtil.i(TAG, "### refreshToken network err mReTryNum:" + retryCount);
        // The counter rises before the compare: with retryNum 1, the first -1 makes it 1 and
        // schedules a retry, and a second -1 makes it 2 and stops, so retryNum is the number of
        // retries.
        retryCount++;
        if (retryCount > retryNum) {
            return;
        }

        if (retryInterval > 0) {
            ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(mRetryRunnable, retryInterval * 60 * 1000); //重试机制
        }
    }

    @NonNull
    private static RefreshResult parseRefreshResult(String tokenInfo) {
        // Starts from the RefreshResult defaults, so anything the JSON lacks keeps retCode -1 and
        // empty strings.
        RefreshResult tokenRst = new RefreshResult();
        if (tokenInfo == null) {
            return tokenRst;
        }
        try {
            JSONObject jsonObject = new JSONObject(tokenInfo);
            if (jsonObject.has("result")) {
                JSONObject rstObj = jsonObject.getJSONObject("result");
                tokenRst.retCode = rstObj.optInt("ret");
                tokenRst.errorCode = rstObj.optInt("code");
                tokenRst.message = rstObj.optString("msg");
            }
            if (jsonObject.has("data")) {
                JSONObject accessTokenObj = jsonObject.getJSONObject("data");
                tokenRst.accessToken = accessTokenObj.optString("access_token");
                tokenRst.userId = accessTokenObj.optString("vuserid");
                tokenRst.vuSession = accessTokenObj.optString("vusession");
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "### parseRefreshTokenInfo JSONException: " + e.toString());
        }
        return tokenRst;
    }

    /**
     * Writes each field into the object returned by getMainAccount only when it is non-empty and
     * differs, and saves the account once if any field changed; when all three match, nothing is
     * saved.
     */
    private static void applyRefreshResult(@NonNull RefreshResult Result) {
        boolean infoChanged = false;
        VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance().getMainAccount();

        //更新AccessToken
        String accessToken = Result.accessToken;
        // An empty value from the server never overwrites a stored one, and a null account skips
        // every update.
        if (!TextUtils.isEmpty(accessToken) && accountInfo != null) {
            if (!accessToken.equals(accountInfo.access_token)) {
                LogUtil.i(TAG, "### refreshTokenSuccess token refresh.");
                infoChanged = true;
                accountInfo.access_token = accessToken;
            } else {
                LogUtil.i(TAG, "### refreshTokenSuccess token same.");

            }
        }

        //更新vuid
        String vuid = Result.userId;
        if (!TextUtils.isEmpty(vuid) && accountInfo != null) {
            if (!vuid.equals(accountInfo.vuserid)) {
                LogUtil.i(TAG, "### refreshTokenSuccess vuid refresh.");
                infoChanged = true;
                accountInfo.vuserid = vuid;
            } else {
                LogUtil.i(TAG, "### refreshTokenSuccess vuid same.");
            }
        }

        //更新vusesion
        String vusession = Result.vuSession;
        if (!TextUtils.isEmpty(vusession) && accountInfo != null) {
            if (!vusession.equals(accountInfo.vusession)) {
                LogUtil.i(TAG, "### refreshTokenSuccess vusession refresh.");
                infoChanged = true;
                accountInfo.vusession = vusession;
            } else {
                LogUtil.i(TAG, "### refreshTokenSuccess vusession same.");
            }
        }

        if (infoChanged) {
            TokenStore.getInstance().saveAccount(accountInfo); //更新数据
        }
    }

    private static void handleRefreshFailure(@NonNull RefreshResult Result) {
        // Stopping first cancels the periodic and retry runnables and makes the running periodic
        // run skip its repost.
        stopTokenRefresh();
        TokenStore.getInstance().clearAccount();

        notifyLoginInvalid(Result.errorCode, Result.message);
    }

    /**
     * Sets built-in defaults for "qq" (1440 - 60 = 1380 minute period, 1 retry, 2 minute interval)
     * and "wx" (100 minutes, 5 retries, 2 minutes), then lets keys in SdkConfig's
     * token_refresh_cfg JSON override them. For any other login type it returns early, and the
     * static fields keep the values they last held, zero if never set.
     */
    private static void loadRefreshConfig(String loginType) {
        if ("qq".equalsIgnoreCase(loginType)) {//QQ登录
            refreshPeriod = 1440 - 60;//23小时
            retryNum = 1;
            retryInterval = 2;
        } else if ("wx".equalsIgnoreCase(loginType)) {//微信登录
            refreshPeriod = 100;
            retryNum = 5;
            retryInterval = 2;
        } else {
            return;
        }

        // Keys are applied one at a time, so a value that getInt rejects stops the later keys but
        // keeps those already set.
        String tokenRefreshCfg = SdkConfig.getString("token_refresh_cfg", "");
        if (!TextUtils.isEmpty(tokenRefreshCfg)) {
            try {
                JSONObject jsonObject = new JSONObject(tokenRefreshCfg);
                if ("qq".equalsIgnoreCase(loginType)) {//QQ登录
                    if (jsonObject.has("qq_refresh")) {
                        refreshPeriod = jsonObject.getInt("qq_refresh");
                    }
                    if (jsonObject.has("qq_retry_num")) {
                        retryNum = jsonObject.getInt("qq_retry_num");
                    }
                    if (jsonObject.has("qq_retry_interval")) {
                        retryInterval = jsonObject.getInt("qq_retry_interval");
                    }
                } else if ("wx".equalsIgnoreCase(loginType)) {//微信登录
                    if (jsonObject.has("wx_refresh")) {
                        refreshPeriod = jsonObject.getInt("wx_refresh");
                    }
                    if (jsonObject.has("wx_retry_num")) {
                        retryNum = jsonObject.getInt("wx_retry_num");
                    }
                    if (jsonObject.has("wx_retry_interval")) {
                        retryInterval = jsonObject.getInt("wx_retry_interval");
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "get tokenRefreshCfg err:" + e.toString());
            }
        }
        LogUtil.i(TAG, "### getTokenRefreshPeriod logType:" + loginType + ", refreshPeriod:" + refreshPeriod + ", retryNum:" + retryNum + ", retryInterval:" + retryInterval);
    }

    private static void notifyLoginInvalid(int code, String msg) {
        VipChargeNotifier.notifyState(VipChargeInterface.VipChargeState.ON_LOGIN_INVALID, code, msg, null); //通知登陆失败
    }

    /**
     * Filled with optInt and optString, so a missing key inside a present object becomes 0 or an
     * empty string instead of failing the parse.
     */
    private static class RefreshResult {
        public int retCode = -1; //接口返回码：0表示成功 -1表示网路异常，需要重试 其他表示失败
        public int errorCode = 0; //错误码
        public String accessToken = "";
        public String userId = "";
        public String vuSession = "";
        public String message = "";
    }
}
