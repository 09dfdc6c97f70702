/*
 * Runs one callback only after every listed signal has notified it, tracking by code which ones
 * have arrived.
 */
package com.renrofen.extensions.signal

import java.util.Observable
import java.util.Observer

internal class WaitAllObserver(vararg signals: Signal) : Observer {

    init {
        getLogger().debug("attach[${signals.contentToString()}]")
    }

    private var callback: (() -> Unit)? = null

    private var signals: List<Signal> = signals.toList()

    /**
     * Keyed by code, so duplicate signals share one entry; every entry starts false.
     */
    private var prepareMap = HashMap<Int, Boolean>().apply {
        signals.forEach {
            put(it.code, false)
        }
    }

    private fun allPrepared() = prepareMap.values.all { it }

    fun setCallback(block: () -> Unit): WaitAllObserver {
        callback = block
        return this
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg is Int) {
            signals.firstOrNull { it.code == arg }?.let {
                prepareMap[arg] = true
                it.ready = true
                getLogger().debug("receive $signals signal=$arg")
                // With codes 1000 and 1001, a notify for 1000 leaves 1001 false and nothing runs;
                // a later notify for 1001 runs the callback once and detaches from that source.
                if (allPrepared()) {
                    callback?.invoke()
                    getLogger().debug("invoke func->${it.func}")
                    callback = null
                    o?.deleteObserver(this)
                }
            }
        }
    }
}
