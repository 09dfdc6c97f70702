/*
 * Owns one LifecycleRegistry, created on the first access of lifecycle and returned on every later
 * access.
 */
package com.renrofen.aitv2.ktx.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class ViewLifecycleOwner : LifecycleOwner {
    private val registryLazy = lazy { LifecycleRegistry(this) }
    private fun getLifecycleRegistry(): LifecycleRegistry = registryLazy.value
    override val lifecycle: Lifecycle get() = getLifecycleRegistry()
}
