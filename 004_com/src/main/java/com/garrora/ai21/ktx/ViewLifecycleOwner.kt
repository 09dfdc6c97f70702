/*
 * Supplies a LifecycleRegistry, created on first access with this object as owner, as its
 * Lifecycle.
 */
package com.garrora.ai21.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class ViewLifecycleOwner : LifecycleOwner {
    private val registry by lazy {
        LifecycleRegistry(this)
    }

    override val lifecycle: Lifecycle
        get() = registry
}
