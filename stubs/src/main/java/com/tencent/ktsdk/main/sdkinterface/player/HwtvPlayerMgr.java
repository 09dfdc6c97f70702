/* Stand-in for the Tencent ktsdk (the SDK loaded from its plugin dex; not served by any registry): the HW player manager, of which the code only passes the type on. */
package com.tencent.ktsdk.main.sdkinterface.player;

public interface HwtvPlayerMgr {
}
