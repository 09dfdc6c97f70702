/*
 * Adapts a list of PricesEntity into PriceItemLayout rows for an XAdapter list and forwards
 * selection and focus changes to a PriceItemListener. init copies the constructor values into
 * fields. setPriceData and setSelectedPosition replace them and return the adapter for chaining.
 * Binding fills the layout, then syncs the original-price styling with whether the layout holds
 * focus right now.
 */
package com.renrofen.user.v2

import android.view.View

import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.Pay.PricesEntity
import com.renrofen.user.R
import com.renrofen.user.recycleview.XAdapter

class SpecialSpriceAdapter(
    priceData: List<PricesEntity>,
    selectedPosition: Int,
    listener: PriceItemListener
) :
    XAdapter<PricesEntity, SpecialSpriceHolder>() {
    private val TAG = "SpecialSpriceAdapter"

    private var priceData: List<PricesEntity>?
    private var selectedPosition = 0
    private var listener: PriceItemListener?

    override fun getData(): List<PricesEntity>? {
        return priceData
    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.price_item_layout
    }

    override fun bindItemState(
        holder: SpecialSpriceHolder?,
        entity: PricesEntity?,
        position: Int,
        hasFocus: Boolean
    ) {
        // The holder is marked non-recyclable, so a bound row is not reused for another position.
        holder?.setIsRecyclable(false)
        if (entity != null) {
            holder?.getPriceItemLayout()?.setData(entity)
            TvLogHelper.debug(TAG, "bindData: " + entity.name)
        } else {
            TvLogHelper.debug(TAG, "bindData: null")
        }
        // This local shadows the hasFocus parameter. The state is read from the layout itself and
        // is false when the holder or layout is null.
        var hasFocus: Boolean = false
        hasFocus = holder?.getPriceItemLayout()?.hasFocus() ?: false
        holder?.getPriceItemLayout()?.originalPriceFocusChange(hasFocus)
    }

    override fun createViewHolder(itemView: View): SpecialSpriceHolder {
        return SpecialSpriceHolder(itemView)
    }

    /**
     * isEdge is true for the first or last position. With 5 items, positions 0 and 4 are edges and
     * 1 to 3 are not.
     */
    override fun updateFocus(holder: SpecialSpriceHolder?, hasFocus: Boolean) {
        if (listener != null) {
            listener!!.onItemFocusChange(getItemData(
                holder!!.adapterPosition),
                holder,
                hasFocus,
                holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == itemCount - 1)
        }
        TvLogHelper.debug(TAG, "onFocusChange: ")
    }

    override fun onItemChange(entity: PricesEntity?, position: Int) {
        // listener is assigned only in init, from a non-null argument, so the !! does not fail
        // here.
        listener!!.onItemChange(entity, position)
        TvLogHelper.debug(TAG, "onItemChange: ")
    }

    fun setSelectedPosition(selectedPosition: Int): SpecialSpriceAdapter? {
        this.selectedPosition = selectedPosition
        return this
    }

    fun setPriceData(priceData: List<PricesEntity>): SpecialSpriceAdapter {
        this.priceData = priceData
        TvLogHelper.debug(TAG, "setPriceData: " + priceData.size)
        return this
    }

    /**
     * init runs after the property initializers, so selectedPosition's default 0 is overwritten by
     * the constructor value.
     */
    init {
        this.priceData = priceData
        this.selectedPosition = selectedPosition
        this.listener = listener
    }
}
