/*
 * Wraps Observable so that non-null objects reach observers; null is ignored.
 */
package tv.newtv.cboxtv.v2.widget.block

import java.util.Observable

class BlockObservable: Observable() {

    fun notify(obj: Any?) {
        if (obj != null) {
            setChanged()
            notifyObservers(obj)
        }
    }
}
