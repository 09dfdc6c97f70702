/*
 * Marks which way a playback step goes: to the previous item or the next.
 */
package com.garrora.ai21.player

enum class PlayDir {
    PRE, NEXT
}
