/*
 * Single-method callback that receives a definition value, as a string, to apply.
 */
package com.renrofen.plugin.player.player.tencent;

public interface DefinitionChangeListener {
    void changeDefinition(String definition);
}
