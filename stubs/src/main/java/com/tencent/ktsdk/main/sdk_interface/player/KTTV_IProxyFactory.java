/* Stand-in for the Tencent ktsdk (older sdk_interface API, from the SDK's plugin dex; not served by any registry): the player factory the older player manager hands out; the code on this path only passes the type on. */
package com.tencent.ktsdk.main.sdk_interface.player;

public interface KTTV_IProxyFactory {
}
