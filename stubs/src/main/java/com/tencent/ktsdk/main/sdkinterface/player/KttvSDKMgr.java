/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the player manager: factory, ad config, capability queries and app front/back notices. */
package com.tencent.ktsdk.main.sdkinterface.player;

public interface KttvSDKMgr {
    KttvIProxyFactory getProxyFactory();

    KttvIAdConfig getAdConfig();

    void setVideoFormat(int type);

    boolean isSupportDefSelfAdaptive();

    boolean isSupportHEVC();

    boolean isSupportLiveMultiFps();

    boolean isSupportPlaySpeed();

    void setPlayerType(String playerType);

    void notifyAppToBack();

    void notifyAppToFront();
}
