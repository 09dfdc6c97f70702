package com.garrora.ai21.ktx

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference

/**
 * The source is held weakly, so this observer never keeps its LiveData alive.
 */
abstract class AutoRemoveObserver<T> : Observer<T> {
    var source: WeakReference<LiveData<T>>? = null

    // Unregisters this observer from the LiveData it was attached to.
    fun detach() {
        // This does nothing if the source was never set or has been collected. Clearing it makes
        // repeat calls no-ops.
        source?.get()?.removeObserver(this)
        source = null
    }
}
