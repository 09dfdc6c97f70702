/*
 * Callback for a menu's item selection and item focus changes, each reported by item position.
 */
package com.renrofen.plugin.player.menu;

public interface MenuListener {
    void onItemSelected(int position);

    void onItemFocused(int position);
}
