/*
 * Holds a verified quick-login account and waits for the user to agree to sign in with it. On
 * entry it reports the account to the stored callback with code 1 and starts a ten-minute timeout.
 * A matching agreeQuickLogin installs the account as the logged-in one and returns to idle, while
 * the timeout returns to idle without logging in. Leaving the state clears the account and cancels
 * the timeout.
 */
package com.tencent.ktsdk.vipcharge.accountsync;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.account.AccountUtils;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.TvTencentSdk;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.vipcharge.VipChargeInstance;
import com.tencent.ktsdk.vipcharge.account.AccountSyncUtils;

public class NotifyState extends AccountSyncState {

    @NonNull
    private final TimeoutTask timeoutTask = new TimeoutTask();
    private VipChargeInterface.AccountInfo accountInfo;

    NotifyState() {
        logTag = "[AccountSync]-StateAccountNotify";
    }

    @Override
    void queryQuickLoginInfo(VipChargeInterface.OnQuickLoginInfoCallback callback) {
        // Repeat queries during the wait get the same account again with code 1 instead of being
        // refused.
        Bundle quickLoginInfo = AccountSyncUtils.toBundle(accountInfo);
        CommonLog.info(logTag, "queryQuickLoginInfo notify quick login");
        AccountSyncUtils.postCallback(callback, 1, "get valid quick login account", quickLoginInfo);
    }

    @Override
    int agreeQuickLogin(String vuid, String clientId, Bundle extras) {
        CommonLog.info(logTag, "agreeQuickLogin vuid:" + vuid + ", clientId:" + clientId + ", extras:" + extras);
        // Returns -1 unless vuid is non-empty and equals the held account's vuserid.
        if (TextUtils.isEmpty(vuid) || accountInfo == null || !vuid.equals(accountInfo.vuserid)) {
            CommonLog.error(logTag, "vuid unexpected");
            return -1;
        }
        VipChargeInterface chargeInterface = TvTencentSdk.getInstance().getVipChargeObj();
        if (chargeInterface == null) {
            CommonLog.error(logTag, "vipChargeInterface null");
            return -2;
        }
        // The account is marked logged in and not expired before it is handed to the charge
        // interface.
        accountInfo.isLogin = "1";
        accountInfo.isExpired = "0";
        if (chargeInterface.setAccountInfo(accountInfo)) {
            CommonLog.info(logTag, "agreeQuickLogin success");
            VipChargeInstance.getInstance().setClientId(clientId);
            AccountSyncUtils.postLoginSuccess(AccountUtils.copyCurrentAccount());
            super.machine.switchState(AccountSyncMachine.idleState, null);
            return 0;
        }
        // On failure the machine stays in notify, so the caller may retry until the timeout fires.
        CommonLog.error(logTag, "setAccountInfo fail");
        return -2;
    }

    @Override
    void onEnter(Object obj) {
        super.onEnter(obj);
        if (obj instanceof VipChargeInterface.AccountInfo) {
            accountInfo = (VipChargeInterface.AccountInfo) obj;
            Bundle quickLoginInfo = AccountSyncUtils.toBundle(accountInfo);
            AccountSyncUtils.postCallback(super.machine.getCallback(), 1,
                    "get valid quick login account", quickLoginInfo);
            // Removing the task first keeps only one timeout pending; 10 * 60_000 ms is 600000 ms,
            // or ten minutes.
            ThreadPoolMng.getInstance().getCommonBgThreadHandler().removeCallbacks(timeoutTask);
            ThreadPoolMng.getInstance().getCommonBgThreadHandler().postDelayed(timeoutTask, 10 * 60_000);
            return;
        }
        // Any non-account parameter, including null from a refresh that had no account, yields -5
        // and a return to idle.
        AccountSyncUtils.postCallback(super.machine.getCallback(), -5,
                "check quick login internal error", null);
        super.machine.switchState(AccountSyncMachine.idleState, null);
    }

    @Override
    void onLeave() {
        super.onLeave();
        accountInfo = null;
        ThreadPoolMng.getInstance().getCommonBgThreadHandler().removeCallbacks(timeoutTask);
    }

    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            CommonLog.info(logTag, "wait agree quick login timeout");
            NotifyState.super.machine.switchState(AccountSyncMachine.idleState, null);
        }
    }
}
