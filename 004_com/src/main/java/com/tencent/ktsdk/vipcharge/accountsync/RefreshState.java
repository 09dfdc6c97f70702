/*
 * Verifies a found quick-login account by sending an auth refresh request on the common background
 * handler. On entry the account is converted to AccountInfo. A result with ret 0 applies the
 * refreshed fields and moves to notify with that account. A result with ret -1 is retried up to
 * three times, two seconds apart. Any other result, or running out of retries, reports -4 and
 * returns to idle.
 */
package com.tencent.ktsdk.vipcharge.accountsync;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.common.net.ApiUrls;
import com.tencent.ktsdk.common.net.CommonCookie;
import com.tencent.ktsdk.common.net.CommonShellApi;
import com.tencent.ktsdk.common.net.HttpUtils;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.vipcharge.account.AccountSyncAccount;
import com.tencent.ktsdk.vipcharge.account.AccountSyncUtils;
import com.tencent.ktsdk.vipcharge.account.AccountSyncUtils.AuthRefreshInfo;

public class RefreshState extends AccountSyncState {

    @NonNull
    private final RefreshTask refreshTask = new RefreshTask();
    private VipChargeInterface.AccountInfo accountInfo;
    private AccountSyncAccount quickLoginAccount;

    /**
     * Static, so the count is shared by the singleton state; onLeave resets it whenever the state
     * is left.
     */
    private static int retryCount = 0;

    RefreshState() {
        logTag = "[AccountSync]-StateAccountRefresh";
    }

    @Override
    void onEnter(Object obj) {
        super.onEnter(obj);
        if (obj instanceof AccountSyncAccount) {
            quickLoginAccount = (AccountSyncAccount) obj;
            // This converted account receives the refresh result and is later passed to notify.
            accountInfo = AccountSyncUtils.toAccountInfo(quickLoginAccount);
            ThreadPoolMng.getInstance().getCommonBgThreadHandler().removeCallbacks(refreshTask);
            ThreadPoolMng.getInstance().getCommonBgThreadHandler().post(refreshTask);
            return;
        }

        AccountSyncUtils.postCallback(super.machine.getCallback(), -5,
                "check quick login internal error", null);
        super.machine.switchState(AccountSyncMachine.idleState, null);
    }

    @Override
    void onLeave() {
        super.onLeave();
        quickLoginAccount = null;
        accountInfo = null;
        retryCount = 0;
    }

    private String sendRefreshRequest() {
        // Q-UA and guid are appended to the auth login URL as query parameters.
        String urlSubfix = "Q-UA=" + CommonShellApi.getPluginQuaInfo() + "&guid=" + CommonShellApi.getGuid();
        String url = ApiUrls.getAuthLoginUrl() + urlSubfix;

        CommonLog.info(logTag, "### request url: " + url);

        // Falls back to an empty app id when no account is held.
        String appId = "";
        if (quickLoginAccount != null) {
            appId = quickLoginAccount.appId;
        }

        String cookieStr = CommonCookie.buildCookieWithAppId(accountInfo, appId);
        // cookie and response carry login credentials, so only their lengths are logged
        CommonLog.info(logTag, "### request cookie length: " + (cookieStr == null ? 0 : cookieStr.length()));
        String result = HttpUtils.getString(url, cookieStr);
        CommonLog.info(logTag, "### request rst length: " + (result == null ? 0 : result.length()));
        return result;
    }

    private void handleRefreshResult() {
        String result = sendRefreshRequest();
        AuthRefreshInfo authRefreshInfo = AccountSyncUtils.parseAuthRefreshInfo(result);
        // ret -1 is the case the retry log treats as a network error, so it is the only result
        // that retries.
        if (authRefreshInfo.ret == -1) {
            if (!scheduleRetry()) {
                AccountSyncUtils.postCallback(super.machine.getCallback(), -4,
                        "check quick login account fail", null);
                super.machine.switchState(AccountSyncMachine.idleState, null);
            }
        } else if (authRefreshInfo.ret == 0) {
            // If accountInfo is null here, notify receives null and its onEnter reports -5.
            if (accountInfo != null) {
                AccountSyncUtils.applyAuthRefresh(authRefreshInfo, accountInfo);
            }
            super.machine.switchState(AccountSyncMachine.notifyState, accountInfo);
        } else {
            AccountSyncUtils.postCallback(super.machine.getCallback(), -4,
                    "check quick login account fail", null);
            super.machine.switchState(AccountSyncMachine.idleState, null);
        }
    }

    private boolean scheduleRetry() {
        // Incremented before the check: failures one to three schedule a retry and the fourth
        // gives up. At most four requests are therefore sent for each entry into this state.
        retryCount++;
        CommonLog.info(logTag, "### authRefresh network err mReTryNum:" + retryCount);

        if (retryCount <= 3) {
            CommonLog.info(logTag, "### refresh auth");
            // Replacing any pending task keeps a single retry queued, with a delay of 2000 ms.
            ThreadPoolMng.getInstance().getCommonBgThreadHandler().removeCallbacks(refreshTask);
            ThreadPoolMng.getInstance().getCommonBgThreadHandler().postDelayed(refreshTask, 2000);
            return true;
        }
        return false;
    }

    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            handleRefreshResult();
        }
    }
}
