/* Stand-in for the Tencent ktsdk shell (not served by any registry): the check for a newer proxy plugin on Tencent's servers. No upgrade is served: the check finishes at once. */
package com.tencent.ktsdk.main.proxy.upgrade;

import com.tencent.ktsdk.main.proxy.ProxyManager;

public class ProxyUpgradeChecker {
    private static final ProxyUpgradeChecker INSTANCE = new ProxyUpgradeChecker();

    public static ProxyUpgradeChecker getInstance() {
        return INSTANCE;
    }

    public void check(ProxyManager.ProxyUpgradeCallBack callback) {
        if (callback != null) {
            callback.upgradeFinished();
        }
    }
}
