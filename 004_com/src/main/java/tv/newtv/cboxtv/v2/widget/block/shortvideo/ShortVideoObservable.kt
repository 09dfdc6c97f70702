/*
 * A java.util.Observable that list holders subscribe to, carrying two event types, one for a
 * changed item and one for a full-screen click.
 */
package tv.newtv.cboxtv.v2.widget.block.shortvideo

import androidx.annotation.Keep
import java.util.Observable

class ShortVideoObservable internal constructor() : Observable() {
    @Keep
    data class ShortVideoItemChange
    constructor(
        val data: Any?
    )

    @Keep
    data class EnterFullScreen
    constructor(
        val data: Any? = null
    )

    fun notifyItemChange(position: ShortVideoItemChange?) {
        // Without setChanged, notifyObservers delivers nothing.
        setChanged()
        notifyObservers(position)
    }

    fun notifyOnPlayerListItemClick(data: EnterFullScreen) {
        setChanged()
        notifyObservers(data)
    }
}
