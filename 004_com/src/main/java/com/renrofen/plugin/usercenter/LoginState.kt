/*
 * Keeps one lazily created, process-wide list of UserActionListener objects and calls onResult()
 * on each when notifyListeners runs. Null listeners are ignored.
 */
package com.renrofen.plugin.usercenter

import java.util.Vector
import kotlin.jvm.JvmStatic

class LoginState private constructor() {

    private val listeners = Vector<UserActionListener>()

    companion object {
        private val instance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LoginState()
        }

        @JvmStatic
        fun getInstance(): LoginState {
            return instance.value
        }
    }

    fun addListener(listener: UserActionListener?) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    fun notifyListeners() {
        // The loop runs over a copy, so a listener that removes itself during onResult does not
        // disturb it.
        listeners.toTypedArray().forEach { l ->
            l.onResult()
        }
    }

    fun removeListener(listener: UserActionListener?) {
        if (listener != null) {
            listeners.remove(listener)
        }
    }
}
