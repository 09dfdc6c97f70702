/*
 * Immutable description of one preview grid cell: a tile's page, position, image URL and crop
 * rectangle, or a blank spacer.
 */
package com.renrofen.plugin.player.player.preview

import android.graphics.Rect

class PreviewItem(
    val pageId: Int = 0,
    val index: Int = 0,
    val url: String = "",
    val rect: Rect = Rect(),
    val isSpace: Boolean = false
) {
    companion object {
        fun spaceItem(): PreviewItem {
            return PreviewItem(0, 0, "", Rect(), true)
        }
    }
}
