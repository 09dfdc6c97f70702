/*
 * Static helper for producing a text description of a player controller.
 */
package com.renrofen.plugin.player;

public final class PlayerUtils  {

    public static String describe(PlayerController controller) {
        return "";
    }

}
