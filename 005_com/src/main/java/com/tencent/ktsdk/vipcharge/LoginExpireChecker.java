/*
 * Periodically asks a login-check endpoint whether the main account's login has expired, working
 * on the shared communication thread handler. startLoginExpireCheck posts one CheckRunnable, which
 * runs checkLoginExpire and then reposts itself every loginCheckPeriod minutes;
 * stopLoginExpireCheck removes it and clears the running flag. On an expired answer the checker
 * either restarts TokenRefresher and schedules one more check a minute later, or clears the stored
 * account and reports ON_LOGIN_INVALID. The static flags are shared by both public methods and the
 * runnable, so they are changed under the class lock.
 */
package com.tencent.ktsdk.vipcharge;

import android.text.TextUtils;

import com.tencent.ktsdk.common.account.AccountVisitorMng;
import com.tencent.ktsdk.common.account.store.TokenStore;
import com.tencent.ktsdk.common.common.CommonShellAPI;
import com.tencent.ktsdk.common.common.ConfigReader;
import com.tencent.ktsdk.common.common.CookieStore;
import com.tencent.ktsdk.common.common.HttpClient;
import com.tencent.ktsdk.common.common.UrlBuilder;
import com.tencent.ktsdk.common.log.LogUtil;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.vipcharge.utils.VipChargeNotifier;
import com.tencent.ktsdk.vipcharge.utils.VipChargeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginExpireChecker {
    private static final String TAG = LoginExpireChecker.class.getSimpleName();

    /**
     * Minutes between checks, read from config on each start; the runnable multiplies it by 60 *
     * 1000, so the default 1440 gives 86,400,000 ms.
     */
    private static int loginCheckPeriod;
    /**
     * True makes an expired answer restart token refresh and schedule a follow-up check instead of
     * clearing the account.
     */
    private static boolean mIsExpireRefresh = false;

    private static boolean isCheckingLogin = false;
    private static Runnable mCheckRunnable;

    public synchronized static void startLoginExpireCheck(long delay, boolean isExpireRefresh) {
        boolean needLoginExpireCheck = VipChargeUtils.isNeedLoginExpireCheck();
        LogUtil.i(TAG, "### startLoginExpireCheck cfg needCheck:" + needLoginExpireCheck + ", delayMillis:" + delay);
        if (!needLoginExpireCheck) {
            return;
        }

        // A second start while running is ignored, so its delay and isExpireRefresh value are
        // dropped.
        if (isCheckingLogin) {
            LogUtil.i(TAG, "### startLoginExpireCheck is checking return.");
            return;
        }

        mIsExpireRefresh = isExpireRefresh;
        if (mCheckRunnable == null) {
            mCheckRunnable = new CheckRunnable();
        }

        ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(mCheckRunnable, delay);
        // The runnable reads this period only inside a block locked on the class, and this method
        // holds that lock, so even a zero delay sees the new value.
        loginCheckPeriod = ConfigReader.getInt(null, "login_check_period", 1440);
        isCheckingLogin = true;
        LogUtil.i(TAG, "### startLoginExpireCheck period:" + loginCheckPeriod);
    }

    public synchronized static void stopLoginExpireCheck() {
        if (!isCheckingLogin) {
            LogUtil.i(TAG, "### stopLoginExpireCheck is stop return.");
            return;
        }

        if (mCheckRunnable != null) {
            ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(mCheckRunnable);
        }

        mCheckRunnable = null;
        isCheckingLogin = false;
        LogUtil.i(TAG, "### stopLoginExpireCheck");
    }


    private static class CheckRunnable implements Runnable {
        @Override
        public void run() {
            try {
                checkLoginExpire();
            } catch (Throwable e) {
                LogUtil.e(TAG, "### CheckRunnable exception:" + e.toString());
            }

            // Removing before reposting leaves this instance posted once, and the lock orders the
            // repost against start and stop.
            synchronized (LoginExpireChecker.class) {
                ThreadPoolMng.getInstance().getCommThreadHandler().removeCallbacks(this);
                ThreadPoolMng.getInstance().getCommThreadHandler().postDelayed(this, loginCheckPeriod * 60 * 1000);
            }
        }
    }

    private static void checkLoginExpire() {
        VipChargeInterface.AccountInfo accountInfo = AccountVisitorMng.getInstance().getMainAccount();
        String ktLogin = accountInfo.kt_login;
        // Without a kt_login no request is sent, but the runnable still reschedules the next
        // check.
        if (TextUtils.isEmpty(ktLogin)) {
            LogUtil.i(TAG, "### checkLoginExpire ktLogin Empty return.");
            return;
        }

        //拼接地址
        String url = UrlBuilder.getLoginCheckUrl()
                + "format=json"
                + "&guid=" + CommonShellAPI.getGuid()
                + "&Q-UA=" + CommonShellAPI.getEncodeQua(UniSDKShell.getPr());

        LogUtil.i(TAG, "### checkLoginExpire url: " + url);
        String cookie = CookieStore.getCookie();
        LogUtil.i(TAG, "### checkLoginExpire cookie: " + (TextUtils.isEmpty(cookie) ? "empty" : "set"));
        String checkInfo = HttpClient.get(url, cookie);

        CheckResult checkResult = new CheckResult();
        if(fetchCheckInfo(checkInfo, checkResult)){
            //登录过期
            LogUtil.i(TAG, "### checkLoginExpire mIsExpireRefresh: " + mIsExpireRefresh);
            // Token refresh restarts with its 2,000 ms delay, and the check restarts after 60,000
            // ms with isExpireRefresh false, so if that check also reports expiry it takes the
            // else branch and clears the account.
            if(mIsExpireRefresh){
                TokenRefresher.stopTokenRefresh();
                TokenRefresher.startTokenRefresh(true);
                stopLoginExpireCheck();
                startLoginExpireCheck(1000 * 60, false);
            }
            else{
                stopLoginExpireCheck();
                TokenStore.getInstance().clearAccount();
                notifyLoginInvalid(checkResult.code, checkResult.msg);
            }
        }
    }

    /**
     * Returns true only when the body parses and result.ret is nonzero; a parse failure or a
     * missing "result" object is logged and counts as not expired. Because isExpired is set before
     * code and msg are read, a nonzero ret without a "code" field still returns true, leaving code
     * 0 and msg null.
     */
    private static boolean fetchCheckInfo(String result, CheckResult checkResult){
        boolean isExpired = false;
        try {
            LogUtil.i(TAG,"getCheckInfo: " + result);
            JSONObject jsonObj = new JSONObject(result);
            JSONObject resultObj = jsonObj.getJSONObject("result");
            if(resultObj.getInt("ret") != 0){
                isExpired = true;
                if(checkResult != null){
                    checkResult.code = resultObj.getInt("code");
                    checkResult.msg = resultObj.getString("msg");
                }
            }
        } catch (JSONException e) {
            LogUtil.i(TAG, "JSONException: "+ e.getMessage());
        } catch (Exception ex){
            LogUtil.i(TAG, "Exception: "+ ex.getMessage());
        }

        return isExpired;
    }

    private static void notifyLoginInvalid(int code, String msg){
        VipChargeNotifier.notifyState(VipChargeInterface.VipChargeState.ON_LOGIN_INVALID, code, msg, null);
    }

    private static class CheckResult{
        public int code;
        public String msg;
    }
}
