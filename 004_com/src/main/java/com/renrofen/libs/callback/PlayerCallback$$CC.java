/*
 * Static default for onEpisodeChangeToEnd; it always returns false and never reads the callback.
 */
package com.renrofen.libs.callback;

public abstract class PlayerCallback$$CC {
    public static boolean onEpisodeChangeToEnd(PlayerCallback callback) {
        return false;
    }
}
