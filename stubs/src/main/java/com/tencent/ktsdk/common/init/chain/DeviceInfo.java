/* Stand-in for the Tencent ktsdk init chain (not served by any registry): the DeviceInfo step of the SDK init chain
   starts the device's id check (QIMEI, then the guid). */
package com.tencent.ktsdk.common.init.chain;

import com.tencent.ktsdk.common.id.GuidDevIdHelper;

public class DeviceInfo extends ChainNode {
    @Override
    protected void execute() {
        GuidDevIdHelper.checkGuid();
    }
}
