/*
 * Holds one selected position and broadcasts it as a Selected value to java.util.Observer
 * listeners, sending it to each newly added observer at once.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.cctv

import androidx.annotation.Keep
import java.util.Observable
import java.util.Observer

class SelectedObservable(defIndex: Int = 0) : Observable() {

    @Keep
    data class Selected(val position: Int)

    private var mPosition = defIndex

    override fun addObserver(observer: Observer?) {
        super.addObserver(observer)
        // Sync the new observer with the current selection right away
        observer?.update(this, Selected(mPosition))
    }

    fun isSelected(position: Int): Boolean {
        return mPosition == position
    }

    fun updatePosition(position: Int) {
        mPosition = position
        // Observable only notifies after setChanged, so without it observers would miss the
        // update.
        setChanged()
        notifyObservers(Selected(mPosition))
    }
}
