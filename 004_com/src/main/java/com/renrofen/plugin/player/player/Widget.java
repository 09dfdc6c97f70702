package com.renrofen.plugin.player.player;

/**
 * A piece of player UI (menu, tip, progress bar ...) that a player view keeps in its
 * PlayerViewConfig, keyed by the widget's id.
 */
public interface Widget {
}
