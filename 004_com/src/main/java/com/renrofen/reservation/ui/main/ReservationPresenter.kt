/*
 * Leanback presenter that shows each ReservationData item in a fixed-size StubHolder, which starts
 * with a placeholder layout, swaps in the item layout later, and hands binding to a
 * ReservationDelegate. Binding passes the item's index in the adapter given to setAdapter, along
 * with a click callback that asks that adapter to redraw every item. Until setAdapter is called,
 * positions fall back to 0 and the callback does nothing.
 */
package com.renrofen.reservation.ui.main

import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter

import com.renrofen.dpToPxInt as toPx
import com.renrofen.cms.bean.ReservationData

class ReservationPresenter : Presenter() {

    companion object {
        const val TAG = "ReservationPresenter"
    }

    /**
     * Used both to look up an item's index and to refresh all items after a click; null until
     * setAdapter is called.
     */
    private var mArrayAdapter: ArrayObjectAdapter? = null

    class ItemViewHolder(view: View) : ViewHolder(view) {
        /**
         * Forwards only when the wrapped view is a StubHolder, which onCreateViewHolder always
         * supplies.
         */
        fun bindData(item: ReservationData?, position: Int, onClick: () -> Unit) {
            if (view is StubHolder) {
                (view as StubHolder).bindData(item, position, onClick)
            }
        }


        fun unBind() {
            if (view is StubHolder) {
                (view as StubHolder).unBind()
            }
        }

    }

    /**
     * indexOf gives -1 when the item is not in the adapter; the result is null only when no
     * adapter is set.
     */
    private fun getPosition(item: Any): Int? {
        return mArrayAdapter?.indexOf(item)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is ItemViewHolder) {
            val holder = viewHolder
            // The callback marks the whole range, from 0 to size(), as changed so every bound item
            // is rebound.
            holder.bindData(item as ReservationData, getPosition(item) ?: 0) {
                mArrayAdapter?.apply {
                    notifyArrayItemRangeChanged(0, size())
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val holder = StubHolder(parent.context)
        holder.setDelegate(ReservationDelegate())
        holder.setHolderLayout(tv.newtv.plugin.mainpage.R.layout.block_item_layout_reservation_holder)
        holder.setItemLayout(tv.newtv.plugin.mainpage.R.layout.block_item_layout_reservation)
        // Fixed 528 by 446 dp, converted to pixels.
        holder.layoutParams = ViewGroup.LayoutParams(528.toPx(), 446.toPx())
        return ItemViewHolder(holder)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        if (viewHolder is ItemViewHolder) {
            viewHolder.unBind()
        }
    }


    fun setAdapter(arrayObjectAdapter: ArrayObjectAdapter?) {
        mArrayAdapter = arrayObjectAdapter
    }
}
