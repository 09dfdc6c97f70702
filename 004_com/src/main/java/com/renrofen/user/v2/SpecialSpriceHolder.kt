/*
 * Keeps the PriceItemLayout of one price row. It is found by R.id.priceItem when the holder is
 * built and can be replaced through the setter. getFocusId gives XViewHolder that same id.
 */
package com.renrofen.user.v2

import android.view.View
import android.widget.TextView

import com.renrofen.user.R
import com.renrofen.user.recycleview.XViewHolder
import com.renrofen.user.view.PriceItemLayout

class SpecialSpriceHolder(itemView: View) : XViewHolder(itemView) {
    var textView: TextView? = null
    private var priceItemLayout: PriceItemLayout? = null

    init {
        priceItemLayout = itemView.findViewById(R.id.priceItem)
    }

    fun getPriceItemLayout(): PriceItemLayout? {
        return priceItemLayout
    }

    fun setPriceItemLayout(layout: PriceItemLayout?) {
        priceItemLayout = layout
    }

    protected override fun getFocusId(): Int {
        return R.id.priceItem
    }
}
