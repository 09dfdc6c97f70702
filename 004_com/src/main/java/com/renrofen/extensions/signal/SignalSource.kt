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
        if (fired) {
            return
        }
        fired = true
        getLogger().info("notify signal[$code]")
        setChanged()
        notifyObservers(code)
    }

    override fun addObserver(o: Observer?) {
        // After firing, no further notify will come, so a late observer is updated at once instead
        // of stored.
        if ((o is SingleSignalObserver || o is WaitAllObserver) and fired) {
            o?.update(this, code)
            return
        }
        getLogger().error("wait signal[$code]")
        super.addObserver(o)
    }
}
