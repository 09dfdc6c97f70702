/*
 * Holds the plugin name and the fixed version code that getUniSdkPluginVersion returns.
 */
package com.tencent.ktsdk.common.common;

public class SDKVersionMng {

    public static final String UniSdk_Plugin_Name = "unisdk";
    public static final int UniSdk_Plugin_Code = 2702;

    public static int getUniSdkPluginVersion() {
        return UniSdk_Plugin_Code;
    }
}
