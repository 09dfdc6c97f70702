/*
 * Callback interface through which a definition reset is reported as a single string.
 */
package com.renrofen.plugin.player.player

/**
 * 清晰度重置
 * */

interface DefinitionResetListener {
    fun onDefinitionReset(info: String)
}
