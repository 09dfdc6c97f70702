/*
 * Keeps one process-wide registry that maps target strings to java.util.Observable instances. An
 * instance is created on first lookup or notification. Removing a target also detaches all of that
 * instance's observers. Each notification marks the instance changed before it dispatches.
 */
package com.renrofen

import java.util.Observable

class ObserverManager private constructor() {

    companion object {

        @JvmStatic
        val instance: ObserverManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ObserverManager()
        }

        @JvmStatic
        fun getLazyInstance(): ObserverManager = instance
    }

    private val targetObservers = HashMap<String, TargetObservable>()

    fun removeTarget(target: String) {
        if (targetObservers.containsKey(target)) {
            // The removed instance has its observers cleared, so any reference still held
            // elsewhere no longer delivers events.
            targetObservers.remove(target)?.deleteObservers()
        }
    }

    fun getOrCreate(target: String): TargetObservable? {
        if (!targetObservers.containsKey(target)) {
            targetObservers[target] = TargetObservable()
        }
        return targetObservers[target]
    }

    fun notifyTarget(target: String) {
        // Notifying an unknown target creates an entry with no observers, so nothing is delivered.
        getOrCreate(target)?.notifyEvent()
    }

    fun notifyTargetWithData(target: String, data: Any?) {
        getOrCreate(target)?.notifyEventWithData(data)
    }

    class TargetObservable : Observable() {

        fun notifyEvent() {
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears the flag again during dispatch.
            setChanged()
            notifyObservers()
        }

        fun notifyEventWithData(data: Any?) {
            setChanged()
            notifyObservers(data)
        }
    }
}
