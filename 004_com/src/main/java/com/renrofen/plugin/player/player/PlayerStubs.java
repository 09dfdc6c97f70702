/*
 * Static checks on a PlayerCore that as written always return false, while onRelease does nothing.
 */
package com.renrofen.plugin.player.player;

public final class PlayerStubs {
    public static boolean isAdBlocking(PlayerCore playerCore) {
        return false;
    }

    public static boolean isSeekable(PlayerCore playerCore) {
        return false;
    }

    public static void onRelease(PlayerCore playerCore) {

    }
}
