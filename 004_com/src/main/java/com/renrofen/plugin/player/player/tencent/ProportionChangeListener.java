package com.renrofen.plugin.player.player.tencent;

/**
 * Hears a menu's choice of picture proportion: xYaxis is the player's picture mode (original or
 * full screen), as the player view's setXYaxis takes it.
 */
public interface ProportionChangeListener {

    void changeProportion(int xYaxis);
}
