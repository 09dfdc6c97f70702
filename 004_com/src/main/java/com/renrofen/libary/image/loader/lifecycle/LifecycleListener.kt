package com.renrofen.libary.image.loader.lifecycle

/**
 * Any callback may also arrive right at registration, replaying the registry's current state.
 */
interface LifecycleListener {

    /**
     * Called when the tracking [LifecycleManagerFragment] starts.
     */
    fun onStart()

    /**
     * Called when the tracking [LifecycleManagerFragment] stops.
     */
    fun onStop()

    /**
     * Called when the tracking [LifecycleManagerFragment] is destroyed.
     */
    fun onDestroy()
}
