/*
 * Looks up a quick-login account on the common background handler, using the config snapshot
 * passed from idle. A found account moves the machine to refresh with that account. When none is
 * found, the state reports code 0 and returns to idle.
 */
package com.tencent.ktsdk.vipcharge.accountsync;

import androidx.annotation.NonNull;

import com.tencent.ktsdk.common.log.CommonLog;
import com.tencent.ktsdk.main.shellmodule.ThreadPoolMng;
import com.tencent.ktsdk.vipcharge.account.AccountSyncAccount;
import com.tencent.ktsdk.vipcharge.account.AccountSyncConfig;
import com.tencent.ktsdk.vipcharge.account.AccountSyncUtils;

public class QueryState extends AccountSyncState {
    @NonNull
    private final QueryTask queryTask = new QueryTask();
    private AccountSyncConfig accountInfo;

    QueryState() {
        logTag = "[AccountSync]-StateAccountQuery";
    }

    @Override
    public void onEnter(Object obj) {
        super.onEnter(obj);
        if (obj instanceof AccountSyncConfig) {
            accountInfo = (AccountSyncConfig) obj;
            // Removing the task before posting keeps at most one lookup pending.
            ThreadPoolMng.getInstance().getCommonBgThreadHandler().removeCallbacks(queryTask);
            ThreadPoolMng.getInstance().getCommonBgThreadHandler().post(queryTask);
            return;
        }

        // A parameter that is not a config reports -5 to the stored callback and goes back to
        // idle.
        AccountSyncUtils.postCallback(super.machine.getCallback(), -5,
                "check quick login internal error", null);
        super.machine.switchState(AccountSyncMachine.idleState, null);
    }

    @Override
    void onLeave() {
        super.onLeave();
        accountInfo = null;
    }

    /**
     * Runs on the background thread through QueryTask. Its transitions go through the synchronized
     * switchState, so they are serialized with callers' calls into the machine.
     */
    private void queryQuickLogin() {
        CommonLog.info(logTag, "queryQuickLogin enter");
        AccountSyncAccount quickAccount = AccountSyncUtils.queryAccountFromApp(
                accountInfo.getKey(), accountInfo.getAuthority());
        if (quickAccount == null) {
            AccountSyncUtils.postCallback(super.machine.getCallback(), 0,
                    "no quick login account", null);
            super.machine.switchState(AccountSyncMachine.idleState, null);
            return;
        }
        super.machine.switchState(AccountSyncMachine.refreshState, quickAccount);
    }

    private class QueryTask implements Runnable {

        QueryTask() {
        }

        @Override
        public void run() {
            queryQuickLogin();
        }
    }
}
