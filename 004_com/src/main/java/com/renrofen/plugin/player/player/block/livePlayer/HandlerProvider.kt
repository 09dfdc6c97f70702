/*
 * Gives a handle access to the PlayHandler that owns it.
 */
package com.renrofen.plugin.player.player.block.livePlayer

interface HandlerProvider {
    fun getHandler(): PlayHandler
}
