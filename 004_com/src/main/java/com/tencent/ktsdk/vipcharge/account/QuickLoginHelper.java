/*
 * Lazily created singleton of AccountSyncMachine whose overrides call super with the same
 * arguments, so its behavior is the superclass's.
 */
package com.tencent.ktsdk.vipcharge.account;

import android.os.Bundle;

import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.vipcharge.accountsync.AccountSyncMachine;

public class QuickLoginHelper extends AccountSyncMachine {

    /**
     * The JVM initializes this holder on the first getInstance call, which gives thread-safe lazy
     * creation without locking.
     */
    private static class InstanceHolder {
        private static final QuickLoginHelper INSTANCE = new QuickLoginHelper();
    }

    public static QuickLoginHelper getInstance() {
        return QuickLoginHelper.InstanceHolder.INSTANCE;
    }

    private QuickLoginHelper() {

    }

    /**
     * Each override passes its arguments and result through unchanged, so behavior changes belong
     * in AccountSyncMachine.
     */
    @Override
    public void queryQuickLoginInfo(VipChargeInterface.OnQuickLoginInfoCallback callback) {
        super.queryQuickLoginInfo(callback);
    }

    @Override
    public int agreeQuickLogin(String token, String vuId, Bundle extras) {
        return super.agreeQuickLogin(token, vuId, extras);
    }

    @Override
    public void refreshAccountSyncCfg(String json) {
        super.refreshAccountSyncCfg(json);
    }

    @Override
    public void report(String operation) {
        super.report(operation);
    }
}
