/* Stand-in for the Tencent ktsdk init chain (not served by any registry): the config step of the SDK init chain: schedules the load of the server config (AllLocalConfigMng) and of the device capability config (DeviceFunctionManager). */
package com.tencent.ktsdk.common.init.chain;

import com.tencent.ktsdk.common.config.AllLocalConfigMng;
import com.tencent.ktsdk.common.devicecfg.DeviceFunctionManager;

public class ConfigInit extends ChainNode {
    @Override
    protected void execute() {
        AllLocalConfigMng.getInstance().scheduleLoad();
        DeviceFunctionManager.getInstance().startLoading();
    }
}
