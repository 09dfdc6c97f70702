/*
 * Drives the quick-login account sync flow as a state machine whose current state handles every
 * public call. Each entry point is synchronized and forwarded to the current state, which moves
 * the machine on through switchState. The usual path runs idle, query, refresh, notify and back to
 * idle, and a failure returns to idle. The states read and update the sync config and a weakly
 * held result callback through this class.
 */
package com.tencent.ktsdk.vipcharge.accountsync;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface;
import com.tencent.ktsdk.vipcharge.account.AccountSyncConfig;
import com.tencent.ktsdk.vipcharge.account.AccountSyncUtils;

import java.lang.ref.WeakReference;

public class AccountSyncMachine {

    /**
     * The states are static singletons shared by every machine instance; switchState rebinds a
     * state to this machine each time it is entered.
     */
    static final IdleState idleState = new IdleState();
    static final QueryState queryState = new QueryState();
    static final RefreshState refreshState = new RefreshState();
    static final NotifyState notifyState = new NotifyState();
    @NonNull
    private final AccountSyncConfig accountInfo = new AccountSyncConfig();
    private AccountSyncState state;
    private WeakReference<VipChargeInterface.OnQuickLoginInfoCallback> callback;

    protected AccountSyncMachine() {
        AccountSyncUtils.loadAccountSyncConfig(accountInfo);
        switchState(idleState, null);
    }

    /**
     * Calls onLeave on the old state before the new one is bound, so per-state fields are cleared
     * first. setMachine must come before onEnter because onEnter reads the machine. States call
     * this from inside their own handlers, which relies on Java monitors being reentrant.
     */
    synchronized void switchState(AccountSyncState to, Object obj) {
        if (this.state != null) {
            this.state.onLeave();
        }
        this.state = to;
        this.state.setMachine(this);
        this.state.onEnter(obj);
    }

    protected synchronized void report(String strActionName) {
        state.report(strActionName);
    }

    /**
     * A null argument leaves any earlier callback in place.
     */
    void setCallback(VipChargeInterface.OnQuickLoginInfoCallback callback) {
        if (callback != null) {
            this.callback = new WeakReference<>(callback);
        }
    }

    protected synchronized void queryQuickLoginInfo(VipChargeInterface.OnQuickLoginInfoCallback callback) {
        state.queryQuickLoginInfo(callback);
    }

    protected synchronized int agreeQuickLogin(String vuid, String clientId, Bundle extrasInfo) {
        return state.agreeQuickLogin(vuid, clientId, extrasInfo);
    }

    protected synchronized void refreshAccountSyncCfg(String strAccountSyncCfg) {
        state.refreshAccountSyncCfg(strAccountSyncCfg);
    }

    @NonNull
    AccountSyncConfig getAccountInfo() {
        return accountInfo;
    }

    /**
     * Copies into the existing final config so the reference from getAccountInfo stays current.
     */
    void setAccountInfo(@NonNull AccountSyncConfig newConfig) {
        accountInfo.copyFrom(newConfig);
    }

    /**
     * Returns null when no callback was set or it has been garbage collected.
     */
    VipChargeInterface.OnQuickLoginInfoCallback getCallback() {
        if (callback != null) {
            return callback.get();
        }
        return null;
    }
}
