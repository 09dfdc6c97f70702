/*
 * Feeds a list of price entities to an XAdapter, binding each row into the PriceItemLayout of a
 * SpecialSpriceHolder. Focus and selection callbacks from the base class are passed on to the
 * PriceListener. Focus callbacks also carry a flag telling whether the row is the first or last
 * one. Both setters only assign a field and return the adapter for chaining, so the caller must
 * refresh the list itself.
 */
package com.renrofen.plugin.usercenter.v2

import android.view.View

import com.renrofen.common.log.Logger
import com.renrofen.plugin.usercenter.recycleview.XAdapter
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity

import tv.newtv.plugin.mainpage.R

class SpecialSpriceAdapter(priceData: List<PricesEntity>,
                           private var focusIndex: Int,
                           listener: PriceListener) : XAdapter<PricesEntity,
        SpecialSpriceHolder>() {
    private var priceData: List<PricesEntity>? = priceData
    private var listener: PriceListener? = listener

    private val TAG = "SpecialSpriceAdapter"

    fun setFocusIndex(index: Int): SpecialSpriceAdapter? {
        this.focusIndex = index
        return this
    }

    fun setPriceData(priceData: List<PricesEntity>): SpecialSpriceAdapter {
        this.priceData = priceData
        Logger.debug(TAG, "setPriceData: ${priceData.size}")
        return this
    }

    override fun getData(): List<PricesEntity>? {
        return priceData
    }

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.price_item_layout
    }

    override fun bindItem(holder: SpecialSpriceHolder?, entity: PricesEntity?, position: Int,
                          hasFocus: Boolean) {
        holder?.isRecyclable = false

        if (entity != null) {
            holder?.priceItemLayout?.setData(entity)
            Logger.debug(TAG, "bindData: ${entity.name}")
        } else {
            Logger.debug(TAG, "bindData: null")
        }
        // Focus is read from the row view itself rather than from the hasFocus argument, so the
        // original-price styling matches the view's real state after a rebind. A null holder
        // counts as unfocused.
        var focus = holder?.priceItemLayout?.hasFocus() ?: false
        holder?.priceItemLayout?.originalPriceFocusChange(focus)
    }

    override fun createViewHolder(itemView: View): SpecialSpriceHolder {
        return SpecialSpriceHolder(itemView)
    }

    override fun updateItemFocus(holder: SpecialSpriceHolder?, hasFocus: Boolean) {
        // The last argument marks an edge row: with 4 items, positions 0 and 3 give true and
        // positions 1 and 2 give false. A null holder throws here.
        listener?.onFocusChange(getItemData(holder!!.adapterPosition) as PricesEntity, holder,
                hasFocus, holder.adapterPosition == 0 || holder.adapterPosition == itemCount - 1)
        Logger.debug(TAG, "onFocusChange: ")
    }

    override fun onItemSelected(entity: PricesEntity?, position: Int) {
        listener!!.onItemChange(entity, position)
        Logger.debug(TAG, "onItemChange: ")
    }
}
