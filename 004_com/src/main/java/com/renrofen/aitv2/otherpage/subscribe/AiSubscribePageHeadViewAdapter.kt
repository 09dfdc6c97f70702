/*
 * Leanback bridge adapter for the subscription head row whose onBind only runs ItemBridgeAdapter's
 * default binding.
 */
package com.renrofen.aitv2.otherpage.subscribe

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter

class AiSubscribePageHeadViewAdapter(arrayObjectAdapter: ArrayObjectAdapter) :
    ItemBridgeAdapter(arrayObjectAdapter) {

    override fun onBind(viewHolder: ViewHolder?) {
        super.onBind(viewHolder)
    }
}
