/*
 * Exposes the player SDK's proxy factory and ad configuration through the KTTV_ interfaces. Each
 * getter wraps the object from TVKSDKMgr or AdManager in an adapter on first use and then keeps
 * returning that same adapter.
 */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IAdConfig;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.ktsdk.main.sdk_interface.player.KTTV_SDKMgr;
import com.tencent.qqlive.multimedia.TVKSDKMgr;
import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKProxyFactory;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IAdConfig;

/**
 * @brief SDK Manager.
 *
 * SDK管理器，管理SDK整体属性
 *
 */
public class KTTV_SDKMgrInstance implements KTTV_SDKMgr {

    /**
     * Returned by getVersion. It is public and not final, so any caller can reassign it.
     */
    public static String MEDIAPLAYER_VER = "V4.1.2";

    private KTTV_IProxyFactory mKttvProxyFactory = null;
    private KTTV_IAdConfig mKttvAdConfig  = null ;

    public static String getVersion() {
        return MEDIAPLAYER_VER;
    }

    @Override
    public KTTV_IProxyFactory getProxyFactory() {
        // The adapter is cached only once the underlying factory is non-null, so an early call can
        // return null and a later call will try again.
        if(mKttvProxyFactory == null) {
            ITVKProxyFactory proxyFactory = TVKSDKMgr.getProxyFactory();
            if(proxyFactory != null) {
                mKttvProxyFactory = new ProxyFactoryAdapter(proxyFactory);
            }
        }

        return mKttvProxyFactory;
    }

    @Override
    public KTTV_IAdConfig getAdConfig() {
        // Same lazy pattern as getProxyFactory: null is returned and nothing is cached until
        // AdManager has a config.
        if(mKttvAdConfig == null) {
            IAdConfig ad = AdManager.getAdConfig();
            if (ad!=null) {
                mKttvAdConfig = new AdConfigAdapter(ad);
            }
        }

        return mKttvAdConfig;
    }
}
