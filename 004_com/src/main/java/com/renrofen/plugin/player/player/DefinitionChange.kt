/*
 * Single callback that receives a string on a definition reset.
 */
package com.renrofen.plugin.player.player

interface DefinitionChange {

    fun onDefinitionReset(info: String)

}
