/*
 * Callback that DefinitionAdapter calls with the definition code a user clicked.
 */
package com.renrofen.plugin.player.player.tencent;

public interface DefinitionSelectListener {

    void onDefinitionSelected(String defn);
}
