/*
 * Adapts an IGridAdapter to the leanback Presenter contract. Creation, binding and unbinding are
 * delegated to the adapter. Just before binding, each holder gets its position from the bound
 * item's index in the adapter.
 */
package com.renrofen.libs.widget

import android.view.ViewGroup
import androidx.leanback.widget.Presenter

/**
 * <pre>
 *     desc  : 每一个GridAdapter 都对应着一个单独的 Presenter
 * </pre>
 */
class GridPresenter<VH : GridViewHolder, D>(val adapter: IGridAdapter<VH, D>) :
    Presenter() {
    override fun onBindViewHolder(holder: ViewHolder?, data: Any?) {
        // The position comes from looking up the data, so equal items repeated in the list resolve
        // to the same index.
        val indexByData = adapter.getIndexByData(data as D)
        if (holder is GridViewHolder) {
            holder.position = indexByData
        }
        adapter.onBindViewHolder(holder as VH, indexByData)
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
        adapter.onUnBindViewHolder(holder as VH)
    }

    override fun onCreateViewHolder(container: ViewGroup?): VH {
        return adapter.onCreateViewHolder(container).also { adapter.onViewHolderCreated(it) }
    }
}
