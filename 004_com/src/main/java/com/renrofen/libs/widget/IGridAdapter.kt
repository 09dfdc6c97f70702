/*
 * Declares what a grid adapter provides to its view holders and grid. This covers creating,
 * binding and unbinding holders, item count and ids, change notifications including a
 * DiffCallback-based refresh, access to the data list, and a settable selected position.
 */
package com.renrofen.libs.widget

import android.view.ViewGroup

import androidx.leanback.widget.DiffCallback

interface IGridAdapter<VH : GridViewHolder, D> {

    fun setGridActionHandle(handle: GridActionHandle<VH, D>?)

    fun onCreateViewHolder(viewGroup: ViewGroup?): VH

    fun getItemCount(): Int

    fun onBindViewHolder(viewHolder: VH, position: Int)

    fun onUnBindViewHolder(viewHolder: VH?)

    fun onViewHolderCreated(holder: VH)

    fun getItemId(position: Int): Long

    fun notifyDataSetChanged(diffCallback: DiffCallback<D>)

    fun notifyDataSetChanged()

    fun notifyItemChanged(position: Int)

    fun notifyItemRangeInserted(index: Int, count: Int)

    fun notifyItemRangeChanged(index: Int, count: Int)

    fun getData(): List<D>?

    fun getIndexByData(data: D): Int

    var selectedPosition: Int

}
