/*
 * Callbacks for a live-state change, a selected index and a close event.
 */
package com.renrofen.plugin.details.views

interface LiveStateListener {
    fun onLiveStateChanged(state: LiveState)
    fun onIndexSelected(index: Int)
    fun onClose()
}
