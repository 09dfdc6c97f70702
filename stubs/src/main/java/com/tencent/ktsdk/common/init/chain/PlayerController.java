/* Stand-in for the Tencent ktsdk init chain (not served by any registry): the PlayerController step of the SDK init chain: after the device step it initialises the player SDK (PlayerInitManager, with the app key, the guid and the player settings), so that the SDK's own players (the carousel's RotatePlayerMng) get views and players from the TVK factory. */
package com.tencent.ktsdk.common.init.chain;

import com.tencent.ktsdk.mediaplayer.PlayerInitManager;

public class PlayerController extends ChainNode {
    @Override
    protected void execute() {
        PlayerInitManager.initPlayerSdk();
    }
}
