/*
 * Keeps weakly held lifecycle listeners and fans start, stop and destroy calls out to them. Each
 * listener is sent the current state as soon as it is added.
 */
package com.renrofen.libary.image.loader.lifecycle

import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.ArrayList
import java.util.Collections
import java.util.WeakHashMap

@NBSInstrumented
class LifecycleListenerRegistry : ListenerRegistry {
    /**
     * Backed by a WeakHashMap, so a listener with no other strong reference can drop out without
     * being removed.
     */
    private val listeners = Collections.newSetFromMap(
        WeakHashMap<LifecycleListener, Boolean>()
    )
    private var started = false
    private var destroyed = false

    private fun <T> copyOf(collection: Collection<T>): List<T> {
        val result: MutableList<T> =
            ArrayList(collection.size)
        for (item in collection) {
            result.add(item)
        }
        return result
    }

    override fun removeListener(listener: LifecycleListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }

    override fun addListener(listener: LifecycleListener?) {
        if (listener != null) {
            listeners.add(listener)
            // A new listener gets the latest state at once: destroyed wins over started, and a
            // listener added before any start sees onStop.
            if (destroyed) {
                listener.onDestroy()
            } else if (started) {
                listener.onStart()
            } else {
                listener.onStop()
            }
        }
    }

    fun destroy() {
        destroyed = true
        // Iterating a snapshot lets a callback add or remove listeners without disturbing the
        // loop.
        for (lifecycle in copyOf(listeners)) {
            lifecycle.onDestroy()
        }
        listeners.clear()
    }

    fun start() {
        started = true
        for (lifecycle in copyOf(listeners)) {
            lifecycle.onStart()
        }
    }

    fun stop() {
        started = false
        for (lifecycle in copyOf(listeners)) {
            lifecycle.onStop()
        }
    }
}
