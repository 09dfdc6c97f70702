/*
 * Event reporting the episode index and playback position the player moved to.
 */
package com.renrofen.plugin.details.viewmodel

data class OnEpisodeChange(val index: Int, val position: Int)
