/* Stand-in for the Tencent ktsdk player module (older API; not served by any registry): wraps the player SDK's proxy factory as the older KTTV_IProxyFactory. */
package com.tencent.ktsdk.mediaplayer;

import com.tencent.ktsdk.main.sdk_interface.player.KTTV_IProxyFactory;
import com.tencent.qqlive.multimedia.tvkcommon.api.ITVKProxyFactory;

class ProxyFactoryAdapter implements KTTV_IProxyFactory {
    final ITVKProxyFactory proxyFactory;

    ProxyFactoryAdapter(ITVKProxyFactory proxyFactory) {
        this.proxyFactory = proxyFactory;
    }
}
