/*
 * Maps each registered code to its own source, and firing or observing looks that source up, so an
 * unregistered code is skipped silently. Registering a code again replaces its source, dropping
 * its observers and fired state.
 */
package com.renrofen.extensions.signal

internal class SignalManager {

    private val servers = HashMap<Int, SignalSource>()

    fun fire(@SignalType code: Int) {
        servers[code]?.trigger()
    }

    fun register(@SignalType code: Int) {
        getLogger().debug("register server[$code]")
        servers[code] = SignalSource(code)
    }

    fun observe(signal: Signal, observer: SingleSignalObserver) {
        servers[signal.code]?.addObserver(observer)
    }

    fun observeAll(signals: Array<out Signal>, observer: WaitAllObserver) {
        getLogger().debug("waitAll signals[${signals.contentToString()}]")
        signals.forEach {
            servers[it.code]?.addObserver(observer)
        }
    }
}
