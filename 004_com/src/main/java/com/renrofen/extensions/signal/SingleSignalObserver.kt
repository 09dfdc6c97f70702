/*
 * Runs one callback when its source notifies with the signal's code, marks the signal ready, then
 * detaches. Clearing the callback after it runs keeps a repeated notify from running it twice.
 */
package com.renrofen.extensions.signal

import java.util.Observable
import java.util.Observer

internal class SingleSignalObserver(private val signal: Signal) : Observer {

    init {
        getLogger().debug("attach[$signal]")
    }

    private var callback: (() -> Unit)? = null

    fun setCallback(block: () -> Unit): SingleSignalObserver {
        callback = block
        return this
    }

    override fun update(o: Observable?, arg: Any?) {
        // A notify carrying another code is ignored and leaves the observer attached.
        if (arg == signal.code) {
            signal.ready = true
            getLogger().debug("receive $signal signal=$arg")
            callback?.invoke()
            callback = null
            getLogger().debug("invoke func->${signal.func}")
            o?.deleteObserver(this)
        }
    }
}
