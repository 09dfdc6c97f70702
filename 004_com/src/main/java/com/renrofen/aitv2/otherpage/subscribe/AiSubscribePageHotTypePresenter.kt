/*
 * Shows page blocks as rows in a leanback list. onCreateViewHolder inflates the hot-type item
 * layout into an AiSubscribePageHotTypeViewHolder, and onBindViewHolder writes the block's title
 * into that holder's name text.
 */
package com.renrofen.aitv2.otherpage.subscribe

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiPageBlock
import com.renrofen.aitv2.globel.Logger2

class AiSubscribePageHotTypePresenter : Presenter() {
    companion object {
        private const val TAG = "AiSubscribePageHotTypePresenter"
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Both casts throw ClassCastException if the presenter gets a holder it did not create or
        // an item that is not an AiPageBlock.
        viewHolder as AiSubscribePageHotTypeViewHolder
        item as AiPageBlock
        viewHolder.name.text = item.blockTitle
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val layoutId = R.layout.ai_subscribe_page_hot_type_item
        val itemView = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return AiSubscribePageHotTypeViewHolder(itemView)
    }

    /**
     * Unbinding only logs, so the old title stays in the view until the next bind overwrites it.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        Logger2.debug(TAG, "onUnbindViewHolder: ")
    }
}
