/*
 * Provides top-level functions to fire numbered one-shot signals and to wait on them. A single
 * manager is built under a lock on first use and holds one source per registered code. fireSignal
 * triggers that source, while onSignal and onAllSignals wrap a callback in an observer and attach
 * it.
 */
package com.renrofen.extensions.signal

import com.renrofen.user.log.TagLogger
import kotlin.LazyThreadSafetyMode

const val SIGNAL_CODE_NEG1000: Int = -1000
const val SIGNAL_CODE_1000: Int = 1000
const val SIGNAL_CODE_1001: Int = 1001
const val SIGNAL_CODE_1002: Int = 1002
const val SIGNAL_CODE_1003: Int = 1003
const val SIGNAL_CODE_1004: Int = 1004
const val SIGNAL_CODE_1005: Int = 1005
const val SIGNAL_CODE_1006: Int = 1006
const val SIGNAL_CODE_1007: Int = 1007
const val SIGNAL_CODE_1008: Int = 1008
const val SIGNAL_CODE_1009: Int = 1009

private val LOG: TagLogger = TagLogger.create("SystemServer")

/**
 * Every declared constant is registered here; fire and observe ignore any other code.
 */
private val signalManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    SignalManager().apply {
        register(SIGNAL_CODE_NEG1000)
        register(SIGNAL_CODE_1000)
        register(SIGNAL_CODE_1001)
        register(SIGNAL_CODE_1003)
        register(SIGNAL_CODE_1004)
        register(SIGNAL_CODE_1005)
        register(SIGNAL_CODE_1007)
        register(SIGNAL_CODE_1006)
        register(SIGNAL_CODE_1002)
        register(SIGNAL_CODE_1008)
        register(SIGNAL_CODE_1009)
    }
}

fun getLogger() = LOG

fun fireSignal(code: Int) {
    signalManager.fire(code)
}

/**
 * If the code has already fired, the source runs the callback at once on the calling thread.
 */
fun onSignal(signal: Signal, block: () -> Unit) {
    signalManager.observe(signal, SingleSignalObserver(signal).setCallback(block))
}

fun onAllSignals(signals: Array<Signal>, block: () -> Unit) {
    signalManager.observeAll(signals, WaitAllObserver(
            *signals).setCallback(block))
}
