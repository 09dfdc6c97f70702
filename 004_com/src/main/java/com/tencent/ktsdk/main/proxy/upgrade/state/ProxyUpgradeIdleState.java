package com.tencent.ktsdk.main.proxy.upgrade.state;

/**
 * No upgrade runs: a check request starts one; in every other state it is discarded.
 */
public class ProxyUpgradeIdleState extends ProxyUpgradeState {

    ProxyUpgradeIdleState() {
        stateName = "ProxyStateIdle";
    }

    @Override
    public void discardUpgrade() {
        stateMachine.switchState(this, ProxyUpgradeStateMachine.checkState);
    }
}
