/*
 * Maps a pixel size from markup to a size suited for display.
 */
package com.renrofen.libary.html

interface SuitPxProvider  {
    fun getSuitPx(px: Int): Int
}
