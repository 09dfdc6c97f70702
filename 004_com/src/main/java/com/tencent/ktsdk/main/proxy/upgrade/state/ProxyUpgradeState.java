/*
 * Base of the upgrade states. The state machine calls attach before onEnter, so subclasses can use
 * stateMachine there. onEnter and onLeave only log here, and discardUpgrade by default just
 * reports the upgrade as finished.
 */
package com.tencent.ktsdk.main.proxy.upgrade.state;

import com.tencent.ktsdk.main.shellmodule.ShellLog;

public class ProxyUpgradeState {
    protected String stateName = "ProxyStateBase";
    /**
     * Null until attach; switchState sets it on every transition.
     */
    ProxyUpgradeStateMachine stateMachine;

    protected void attach(ProxyUpgradeStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    protected void onLeave() {
        ShellLog.i(stateName, "################## StateLeave: " + stateName + ", " + " ##################");
    }

    protected void onEnter() {
        ShellLog.i(stateName, "################## StateEnter: " + stateName + ", " + " ##################");
    }

    /**
     * Called through setUpgradeCallBack on whichever state is current. This base version does not
     * change state.
     */
    public void discardUpgrade() {
        ShellLog.w(stateName, "checkProxyUpgrade discard");
        stateMachine.notifyUpgradeFinished();
    }
}
