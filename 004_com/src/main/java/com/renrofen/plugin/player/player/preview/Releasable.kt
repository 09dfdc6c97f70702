/*
 * Contract for objects that free what they hold when release() is called.
 */
package com.renrofen.plugin.player.player.preview

interface Releasable {
    fun release()
}
