package com.renrofen.cms

/**
 * Told once, when BootGuide has its address map (see BootGuide.addBootGuideListener).
 */
fun interface BootGuildListener {
    fun onBootGuideReady()
}
