/*
 * Finds the row's PriceItemLayout by the id priceItem and names that same id as the view
 * XViewHolder treats as the row's focus target.
 */
package com.renrofen.plugin.usercenter.v2

import android.view.View
import android.widget.TextView

import com.renrofen.plugin.usercenter.recycleview.XViewHolder
import com.renrofen.plugin.usercenter.view.PriceItemLayout

import tv.newtv.plugin.mainpage.R

class SpecialSpriceHolder(itemView: View) : XViewHolder(itemView) {
    var titleView: TextView? = null
    var priceItemLayout: PriceItemLayout? = itemView.findViewById<PriceItemLayout>(R.id
            .priceItem)

    override fun getFocusViewId(): Int {
        return R.id.priceItem
    }

}
