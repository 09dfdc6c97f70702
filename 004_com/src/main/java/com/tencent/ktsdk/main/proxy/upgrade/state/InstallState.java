package com.tencent.ktsdk.main.proxy.upgrade.state;

import com.tencent.ktsdk.main.proxy.data.ProxyDataItem;
import com.tencent.ktsdk.main.proxy.data.ProxyDataManager;

/**
 * The downloaded and verified apk is recorded as the "update" proxy, which the next start loads.
 */
public class InstallState extends ProxyUpgradeState {

    InstallState() {
        stateName = "ProxyStateInstall";
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        ProxyDataItem item = stateMachine.getProxyData().proxyDataItem;
        if (null != item) {
            item.setStatus(2);
            ProxyDataManager.getInstance().saveItem(item, "update");
        }
        stateMachine.switchState(this, ProxyUpgradeStateMachine.completeState);
    }
}
