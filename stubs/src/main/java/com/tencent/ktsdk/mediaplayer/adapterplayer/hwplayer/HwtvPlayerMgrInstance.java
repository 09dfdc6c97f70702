/* Stand-in for the Tencent ktsdk player module (not served by any registry): the one HW player manager the shell hands out. */
package com.tencent.ktsdk.mediaplayer.adapterplayer.hwplayer;

import com.tencent.ktsdk.main.sdkinterface.player.HwtvPlayerMgr;

public class HwtvPlayerMgrInstance implements HwtvPlayerMgr {
    private static final HwtvPlayerMgrInstance instance = new HwtvPlayerMgrInstance();

    private HwtvPlayerMgrInstance() {
    }

    public static HwtvPlayerMgrInstance getInstance() {
        return instance;
    }
}
