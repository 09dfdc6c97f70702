/*
 * Parses content into a start index and flags, reported through the callback.
 */
package com.renrofen.plugin.player.player.block.livePlayer

import com.renrofen.PlayRequest

interface FocusParser<T> {

    fun parse(hasFocus: Boolean, content: T, param: PlayRequest, callback: (Int, Int) -> Unit)
}
