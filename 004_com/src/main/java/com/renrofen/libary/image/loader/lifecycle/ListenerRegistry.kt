/*
 * Add and remove operations for lifecycle listeners; both accept null.
 */
package com.renrofen.libary.image.loader.lifecycle

interface ListenerRegistry {
    fun addListener(listener: LifecycleListener?)
    fun removeListener(listener: LifecycleListener?)
}
