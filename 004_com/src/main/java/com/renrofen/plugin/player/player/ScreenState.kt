/*
 * Immutable holder of whether the player is in full-screen mode.
 */
package com.renrofen.plugin.player.player

data class ScreenState(val isFullScreen: Boolean)
