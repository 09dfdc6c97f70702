package com.tencent.ktsdk.main.proxy.upgrade;

import com.tencent.ktsdk.main.proxy.ProxyManager;
import com.tencent.ktsdk.main.proxy.upgrade.state.ProxyUpgradeStateMachine;

/**
 * The check for a newer proxy apk: run by the upgrade state machine when the proxy mode is on,
 * else finished at once.
 */
public class ProxyUpgradeChecker {
    private static final ProxyUpgradeChecker INSTANCE = new ProxyUpgradeChecker();

    public static ProxyUpgradeChecker getInstance() {
        return INSTANCE;
    }

    public void check(ProxyManager.ProxyUpgradeCallBack callback) {
        if (!ProxyUpgradeUtils.isProxyModeEnabled()) {
            if (callback != null) {
                callback.upgradeFinished();
            }
            return;
        }
        ProxyUpgradeStateMachine.getInstance().setUpgradeCallBack(callback);
    }
}
