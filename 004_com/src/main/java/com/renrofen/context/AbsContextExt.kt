/*
 * Base class for helpers tied to a Context's lifecycle. It registers itself as an observer when
 * built, passes pause and resume on to overridable hooks, and on destroy unregisters, drops its
 * context and calls onContextDestroy. The lifecycle overrides are final, so subclasses only see
 * the three hooks.
 */
package com.renrofen.context

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

abstract class AbsContextExt(private var context: Context?) : DefaultLifecycleObserver {

    init {
        // Registration runs in the base constructor, so catch-up events for an already resumed
        // lifecycle can reach onContextResume before subclass fields are set.
        registerLifecycle(context)
    }

    private fun registerLifecycle(context: Context?) {
        context?.addLifecycleObserver(this)
    }

    abstract fun onContextDestroy()

    open fun onContextPause() {}


    open fun onContextResume() {}

    final override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    final override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    final override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        onContextPause()
    }

    final override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        onContextResume()
    }

    final override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    final override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        context?.removeLifecycleObserver(this)
        context = null
        onContextDestroy()
    }
}
