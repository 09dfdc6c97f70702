/*
 * Base state that gives the default handling for each event in any state that does not override
 * it. Queries are refused and agreements fail, while bind reports and config refreshes work the
 * same way everywhere.
 */
package com.tencent.ktsdk.vipcharge.accountsync;

import android.os.Bundle;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.vipcharge.account.AccountSyncBinder;
import com.tencent.ktsdk.vipcharge.account.AccountSyncConfig;
import com.tencent.ktsdk.vipcharge.account.AccountSyncUtils;

public abstract class AccountSyncState {
    String logTag = "[AccountSync]-StateAccountBase";
    AccountSyncMachine machine;

    void setMachine(AccountSyncMachine stat) {
        this.machine = stat;
    }

    void onEnter(Object obj) {
        CommonLog.info(logTag, "#####[AccountSync] StateEnter: " + logTag + ", param:" + obj + ",  #####");
    }

    void onLeave() {
        CommonLog.info(logTag, "#####[AccountSync] StateLeave: " + logTag + ",  #####");
    }

    void report(String key) {
        // Binding is scheduled only when the current config marks the account as bound.
        if (machine.getAccountInfo().isBindAccount()) {
            AccountSyncBinder.getInstance().scheduleBind(key);
        }
    }

    /**
     * The query and refresh states keep this behaviour, so a second query while one is in flight
     * gets -1.
     */
    void queryQuickLoginInfo(VipChargeInterface.OnQuickLoginInfoCallback callback) {
        if (callback != null) {
            callback.onCallback(-1, "concurrent query limit", null);
        }
    }

    /**
     * Only the notify state accepts an agreement; every other state answers -3.
     */
    int agreeQuickLogin(String vuid, String key, Bundle extend) {
        CommonLog.warn(logTag, "agreeQuickLogin fail, vuid:" + vuid + ", clientId:" + key + ", extras:" + extend);
        return -3;
    }

    /**
     * Parses into a fresh config and copies it over only when it differs, so an unchanged string
     * leaves the shared config untouched.
     */
    void refreshAccountSyncCfg(String strAccountSyncCfg) {
        CommonLog.info(logTag, "refreshAccountSyncCfg:" + strAccountSyncCfg);
        AccountSyncConfig newConfig = new AccountSyncConfig();
        AccountSyncUtils.parseAccountSyncCfg(newConfig, strAccountSyncCfg);
        if (!newConfig.equals(machine.getAccountInfo())) {
            machine.setAccountInfo(newConfig);
        }
    }
}
