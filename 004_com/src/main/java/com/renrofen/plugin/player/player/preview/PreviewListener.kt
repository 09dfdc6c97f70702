/*
 * Callbacks for preview selection, confirmation and a deferred seek request.
 */
package com.renrofen.plugin.player.player.preview

interface PreviewListener {
    fun onPositionClick(position: Int)

    fun onPositionSelect(position: Int)

    fun seek()
}
