/*
 * Event posted when the player leaves full screen, carrying its isLiving flag.
 */
package com.renrofen.plugin.details.viewmodel

data class ExitFullScreen(val isLiving: Boolean)
