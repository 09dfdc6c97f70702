package com.renrofen.cms

/**
 * Told each time BootGuide receives an updated address map (see BootGuide.addUpdateListener).
 */
interface BootGuildUpdateListener {
    fun onBootGuideUpdate()
}
