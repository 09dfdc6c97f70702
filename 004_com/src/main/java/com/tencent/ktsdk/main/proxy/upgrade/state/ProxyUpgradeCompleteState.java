/*
 * Final state of an upgrade run: on entry it deletes the download cache, drops the pending item
 * and record from the shared data, tells the callback the upgrade finished, then hands control to
 * the idle state.
 */
package com.tencent.ktsdk.main.proxy.upgrade.state;

import com.tencent.ktsdk.main.proxy.upgrade.ProxyUpgradeUtils;

public class ProxyUpgradeCompleteState extends ProxyUpgradeState {

    ProxyUpgradeCompleteState() {
        stateName = "ProxyStateComplete";
    }

    private void clearUpgradeData() {
        ProxyUpgradeUtils.deleteUpgradeCache();
        stateMachine.getProxyData().proxyDataItem = null;
        stateMachine.getProxyData().upgradeRecord = null;
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        clearUpgradeData();
        stateMachine.notifyUpgradeFinished();
        // This runs inside onEnter, so idle's onEnter runs nested in this same call before this
        // method returns.
        stateMachine.switchState(this, ProxyUpgradeStateMachine.idleState);
    }
}
