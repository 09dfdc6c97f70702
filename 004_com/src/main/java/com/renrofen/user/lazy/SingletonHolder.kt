/*
 * Holds one lazily created instance per holder and builds it from creator on the first get.
 * Double-checked locking keeps concurrent first calls from building it twice. The argument only
 * matters on the call that creates the value, and later arguments are ignored.
 */
package com.renrofen.user.lazy

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private val creator: (A) -> T = creator
    /**
     * Volatile so the unlocked read in get sees a value that was fully published by the thread
     * that created it.
     */
    @Volatile
    private var value: T? = null

    // Creates the value once, checking again under the lock
    fun get(arg: A): T {
        val cached = value
        if (cached != null) {
            return cached
        }
        return synchronized(this) {
            val cachedAgain = value
            if (cachedAgain != null) {
                cachedAgain
            } else {
                val created = creator(arg)
                value = created
                created
            }
        }
    }
}
