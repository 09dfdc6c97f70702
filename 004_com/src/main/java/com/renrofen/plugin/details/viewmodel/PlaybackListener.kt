package com.renrofen.plugin.details.viewmodel

/**
 * The page lifecycle steps a playback holder follows: the smart-theme page passes each step on to
 * its player presenter.
 */
interface PlaybackListener {
    fun onCreate()

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()
}
