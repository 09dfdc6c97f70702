package com.renrofen.extensions.signal

import java.util.Observable
import java.util.Observer

internal class SignalSource(@SignalType private val code: Int) : Observable(),
        Triggerable {

    private var fired = false

    /**
     * A source fires once, so observers added later are handled in addObserver.
     */
    override fun trigger() {
        synchronized(this) {
            if (fired) {
                return
            }
            fired = true
            setChanged()
        }
        getLogger().info("notify signal[$code]")
        notifyObservers(code)
    }

    override fun addObserver(o: Observer?) {
        // After firing, no further notify will come, so a late observer is updated at once instead
        // of stored. The check and the store share trigger's lock; the update runs outside it.
        val late = synchronized(this) {
            val firedBefore = (o is SingleSignalObserver || o is WaitAllObserver) and fired
            if (!firedBefore) {
                getLogger().error("wait signal[$code]")
                super.addObserver(o)
            }
            firedBefore
        }
        if (late) {
            o?.update(this, code)
        }
    }
}
