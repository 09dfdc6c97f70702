/*
 * Leanback bridge adapter that exposes its backing ArrayObjectAdapter as a public property.
 */
package tv.newtv.cboxtv.define

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter

class DefineAdapter(adapter:ArrayObjectAdapter?) : ItemBridgeAdapter(adapter) {
    val adapter:ArrayObjectAdapter? = adapter
}
