/*
 * Makes each subscribe list item react to clicks once it is bound: the final item launches
 * AiSubscribePageActivity, and any other item publishes its position to the panel's view model.
 */
package com.renrofen.aitv2.panel.view

import android.content.Intent

import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ObjectAdapter

import com.renrofen.aitv2.otherpage.subscribe.AiSubscribePageActivity

class SubscribeListItemBridgeAdapter(adapter: ObjectAdapter) : ItemBridgeAdapter(adapter) {

    override fun onBind(viewHolder: ViewHolder) {
        super.onBind(viewHolder)
        // The position is read at click time, not at bind time, so it follows later moves; with
        // five items, position 4 opens the page and positions 0 to 3 set the selection.
        viewHolder.itemView.setOnClickListener { _ ->
            // The last item opens the full subscribe page
            if (viewHolder.adapterPosition == itemCount - 1) {
                val intent = Intent()
                intent.setClass(viewHolder.itemView.context, AiSubscribePageActivity::class.java)
                viewHolder.itemView.context.startActivity(intent)
            } else {
                if (viewHolder.itemView.parent is AiPanelSubscribeListView) {
                    val parent = viewHolder.itemView.parent
                    val panelView = if (parent is AiPanelSubscribeListView) {
                        parent
                    } else {
                        null
                    }
                    // The write happens only when the item's direct parent is an
                    // AiPanelSubscribeListView; otherwise, or when the view model or its selection
                    // holder is null, the click does nothing.
                    panelView?.getMPanelViewModel()?.selectedSubscribePosition()?.value = viewHolder.adapterPosition
                }
            }
        }

    }
}
