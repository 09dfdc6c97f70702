package com.renrofen.cms

/**
 * A presenter whose requests can be stopped (cancel what is running) or destroyed (for good).
 */
interface ICmsPresenter {
    fun stop()
    fun destroy()
}
