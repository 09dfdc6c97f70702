/*
 * Extra per-call options passed with a program when choosing and running a handle.
 */
package com.renrofen.plugin.player.player.block.livePlayer

data class HandleExtends(
        val blockId: String?,
        val useDelay: Boolean,
        val isAlternate: Boolean
)
