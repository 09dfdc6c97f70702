/*
 * Asks an implementing activity whether it is a full-screen activity.
 */
package com.renrofen.plugin.details.player;

public interface IPlayerActivity {
    boolean isFullScreenActivity();
}
