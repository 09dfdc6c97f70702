/*
 * Adds a playNext request on top of the PlayerCallback contract for implementers to handle.
 */
package tv.newtv.cboxtv.v2.widget.block.informaionlist

import com.renrofen.libs.callback.PlayerCallback

interface InformationPlayCallback : PlayerCallback {

    fun playNext()
}
