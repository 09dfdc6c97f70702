/*
 * Supplies the dynamically loaded module with flags and a logger taken from the SDK's local
 * configuration and environment.
 */
package com.tencent.ktsdk.common.dynamic;

import com.tencent.ktsdk.common.config.LocalConfigUtils;
import com.tencent.ktsdk.common.net.CommonConfigUtils;
import com.tencent.ktsdk.main.UniSDKShell;
import com.tencent.ktsdk.main.shellmodule.UniSdkCommonLog;
import com.tencent.ktsdk.main.shellmodule.UniSdkEnvironment;
import com.tencent.ktsdk.main.shellmodule.UniSdkProxyInner;

public class DynamicConfigImpl implements DynamicConfig {

    @Override
    public boolean isDebugMode() {
        // The debug flag handed to the module is whatever LocalConfigUtils.isHttpsVerifyEnabled()
        // returns.
        return LocalConfigUtils.isHttpsVerifyEnabled();
    }

    @Override
    public boolean isTestChannel() {
        // A case-insensitive match of the platform string against CommonConfigUtils.huaweiName.
        return CommonConfigUtils.huaweiName.equalsIgnoreCase(UniSDKShell.getPt());
    }

    @Override
    public UniSdkCommonLog getCommonLog() {
        UniSdkCommonLog sdkCommonLog = null;
        // Returns null when no inner proxy is registered, so the module must handle a null logger.
        UniSdkProxyInner sdkInnerProxyInterface = UniSdkEnvironment.getSdkInnerProxyInterface();
        if (null != sdkInnerProxyInterface) {
            sdkCommonLog = sdkInnerProxyInterface.getSdkCommonLog();
        }
        return sdkCommonLog;
    }
}
