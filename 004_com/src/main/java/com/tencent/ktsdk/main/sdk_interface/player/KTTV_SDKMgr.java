/*
 * Contract through which one manager supplies both a proxy factory and an ad configuration.
 */
package com.tencent.ktsdk.main.sdk_interface.player;

public interface KTTV_SDKMgr {
    public KTTV_IProxyFactory getProxyFactory();
    public KTTV_IAdConfig getAdConfig();
}
