package com.renrofen.aitv2.player.viewmodel

/**
 * Handed to PlayerViewModel.getOrCreateMediaData: it is marked created when the call built a new
 * MediaProgrammeModel (which loads itself) rather than returning an existing one.
 */
class MediaLoadFlag {
    private var created = false

    fun isCreated(): Boolean = created

    fun setCreated(created: Boolean) {
        this.created = created
    }
}
