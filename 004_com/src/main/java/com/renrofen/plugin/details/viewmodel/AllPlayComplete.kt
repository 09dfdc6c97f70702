/*
 * Event carrying a finished-playback result: an error flag and an optional message.
 */
package com.renrofen.plugin.details.viewmodel

data class AllPlayComplete(
        val isError: Boolean,
        val info: String?
)
