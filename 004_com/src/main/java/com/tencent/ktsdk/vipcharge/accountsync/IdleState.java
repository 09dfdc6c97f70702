/*
 * Resting state that checks whether a quick-login query may start and hands an accepted query to
 * the query state.
 */
package com.tencent.ktsdk.vipcharge.accountsync;

import com.tencent.ktsdk.common.account.AccountManager;
import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.vipcharge.account.AccountSyncConfig;
import com.tencent.ktsdk.vipcharge.account.AccountSyncUtils;

public class IdleState extends AccountSyncState {
    IdleState() {
        logTag = "[AccountSync]-StateAccountIdle";
    }

    @Override
    public void queryQuickLoginInfo(VipChargeInterface.OnQuickLoginInfoCallback callback) {
        CommonLog.info(logTag, "queryQuickLoginInfo enter");
        // A logged-in user gets result code -2, and a config that fails validation gets -3.
        if ("1".equals(AccountManager.getInstance().getLoginAccount().isLogin)) {
            // do not check quick login, when user already login
            AccountSyncUtils.postCallback(callback, -2, "user already login", null);
            return;
        }
        // Works on a copy so that a config refresh during the query cannot change the key and
        // authority the query uses.
        AccountSyncConfig currentConfig = new AccountSyncConfig();
        currentConfig.copyFrom(machine.getAccountInfo());
        if (!AccountSyncUtils.isValidConfig(currentConfig)) {
            AccountSyncUtils.postCallback(callback, -3, "config not allowed query", null);
            return;
        }
        // The callback is stored before switching because the query state and the later states
        // report through machine.getCallback().
        machine.setCallback(callback);
        machine.switchState(AccountSyncMachine.queryState, currentConfig);
    }

    @Override
    public void onEnter(Object obj) {
        super.onEnter(obj);
        machine.setCallback((VipChargeInterface.OnQuickLoginInfoCallback) null);
    }
}
