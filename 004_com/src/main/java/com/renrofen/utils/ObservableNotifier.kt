/*
 * Marks changed before notifying, since Observable skips notification otherwise.
 */
package com.renrofen.utils

import java.util.Observable

class ObservableNotifier : Observable() {
    fun notifyChanged() {
        setChanged()
        notifyObservers()
    }
}
