/*
 * A UI-less fragment that forwards its own start, stop and destroy callbacks to a listener
 * registry; after destroy the registry is dropped, so getRegistry returns null and later adds are
 * ignored.
 */
package com.renrofen.libary.image.loader.lifecycle

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment

class LifecycleManagerFragment : Fragment {
    private var registry: LifecycleListenerRegistry? = null

    @SuppressLint("ValidFragment")
    constructor(registry: LifecycleListenerRegistry?) {
        this.registry = registry
    }

    /**
     * Supplies a fresh registry for no-argument creation.
     */
    constructor() :this(LifecycleListenerRegistry())

    override fun onDestroy() {
        super.onDestroy()
        registry?.destroy()
        registry = null
    }

    override fun onStart() {
        super.onStart()
        registry?.start()
    }

    override fun onStop() {
        super.onStop()
        registry?.stop()
    }
    fun getRegistry(): ListenerRegistry? {
        return registry
    }
}
