/*
 * Connects the media ArrayObjectAdapter to the grid. On every bind it sets a key listener on the
 * item's media area, which sends D-pad up from the first items of the type-0 list to the hot-type
 * list.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import com.renrofen.aitv2.R

class AiSubscribePageMediaAdapter(val itemsAdapter: ArrayObjectAdapter) :
    ItemBridgeAdapter(itemsAdapter) {

    /**
     * The owning list view sets this from its data_type attribute, and 0 is the only value that
     * turns on the redirect.
     */
    var mediaListViewType = 0

    private fun onDpadUpKey(
        viewHolder: ItemBridgeAdapter.ViewHolder,
        view: View?,
        keyCode: Int,
        event: KeyEvent,
    ): Boolean {

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.action == KeyEvent.ACTION_DOWN) {
            // This applies only to positions 0 to 5 of type 0. Position 7, for example, falls
            // through to false and the grid moves focus itself. True consumes the key even when
            // the hot-type list is not found.
            if (mediaListViewType == 0 && viewHolder.adapterPosition < 6) {
                // The item's grandparent is the view whose subtree is searched for the hot-type
                // list.
                val recyclerView = (viewHolder.itemView.parent.parent) as ViewGroup
                val hotTypeListView =
                    recyclerView.findViewById<View>(R.id.ai_subscribe_page_hot_type_list_view)
                hotTypeListView?.requestFocus()
                return true
            }
        }

        return false
    }

    override fun onBind(viewHolder: ViewHolder) {
        super.onBind(viewHolder)

        val view =
            viewHolder.itemView.findViewById<ConstraintLayout>(R.id.ai_subscribe_page_media_item_media_area)
        // The listener is set again on every bind, and the position is read when the key arrives,
        // so a recycled holder always uses its current position.
        view?.setOnKeyListener { v, keyCode, event ->
            onDpadUpKey(viewHolder, v, keyCode, event)
        }

    }
}
