/*
 * Adapts a GridAdapter to Leanback's Presenter, forwarding holder creation, binding and unbinding
 * to the adapter so one adapter can drive a Leanback row.
 */
package com.garrora.ai21.player.leanback

import android.view.ViewGroup
import androidx.leanback.widget.Presenter

/**
 * 在Leanback列表中使用
 */
class GridPresenter<VH : GridViewHolder,D>(val adapter: GridAdapter<VH, D>) : Presenter() {

    override fun onCreateViewHolder(group: ViewGroup?): VH {
        val holder = adapter.onCreateViewHolder(group)
        adapter.initHolder(holder)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder?, data: Any?) {
        // Leanback passes only the item, so the adapter maps it back to its index; the index is
        // stored on the holder before bindItem reads it.
        val position = adapter.getIndexByData(data as D)
        (holder as? GridViewHolder)?.apply {
            this.position = position
        }
        adapter.bindItem((holder as VH),position)
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        adapter.unbindItem(holder as VH)
    }

}
