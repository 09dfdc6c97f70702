/*
 * Contract for adding and removing a LifecycleListener on some lifecycle source.
 */
package com.renrofen.libary.image.loader.lifecycle

interface InnerLifecycle {

    fun addListener(listener: LifecycleListener?)

    fun removeListener(listener: LifecycleListener?)
}
