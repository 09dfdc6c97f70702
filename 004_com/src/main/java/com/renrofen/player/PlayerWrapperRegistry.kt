/*
 * Keeps one ContextPlayerWrapper per lifecycle owner, keyed by System.identityHashCode, so
 * repeated lookups for the same object return the same host until release drops it. forContext and
 * forOwner read and fill the same map, so an Activity passed to either one gets a single shared
 * wrapper.
 */
package com.renrofen.player

import android.content.Context
import androidx.lifecycle.LifecycleOwner

object PlayerWrapperRegistry {
    private val wrappers = mutableMapOf<Int, ContextPlayerWrapper>()

    @JvmStatic
    fun forContext(context: Context?) : PlayerHost? {
        var wrapper: ContextPlayerWrapper? = null
        // A null Context, or one that is not also a LifecycleOwner, gets no wrapper: null is
        // returned and nothing is stored.
        if (context != null && context is LifecycleOwner) {
            val identityHashCode = System.identityHashCode(context)
            wrapper = wrappers[identityHashCode]
            if (wrapper == null) {
                wrapper = ContextPlayerWrapper(context)
                wrappers[identityHashCode] = wrapper
            }
        }
        return wrapper
    }

    @JvmStatic
    fun forOwner(owner: LifecycleOwner?): PlayerHost? {
        var wrapper: ContextPlayerWrapper? = null
        if (owner != null) {
            val identityHashCode = System.identityHashCode(owner)
            wrapper = wrappers[identityHashCode]
            if (wrapper == null) {
                wrapper = ContextPlayerWrapper(owner)
                wrappers[identityHashCode] = wrapper
            }
        }
        return wrapper
    }

    fun release(owner: LifecycleOwner?) {
        if (owner != null) {
            val identityHashCode = System.identityHashCode(owner)
            // The wrapper is released before its entry is removed, and an owner that was never
            // registered is ignored.
            if (wrappers.containsKey(identityHashCode)) {
                wrappers[identityHashCode]?.release()
                wrappers.remove(identityHashCode)
            }
        }
    }
}
