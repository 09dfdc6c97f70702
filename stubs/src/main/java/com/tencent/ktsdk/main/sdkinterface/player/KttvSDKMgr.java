/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the player manager, of which the code on this path only passes the type on. */
package com.tencent.ktsdk.main.sdkinterface.player;

public interface KttvSDKMgr {
}
