/*
 * Binds one T9 keypad cell. A subtitle of "_" inflates an icon stub whose opacity follows focus,
 * and any other subtitle inflates a subtitle text stub; the title and subtitle texts are then set.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.renrofen.cboxtv.plugin.search.view.ButtonGridLayout
import tv.newtv.plugin.mainpage.R

class T9ViewHolder(itemView: View?, val title: String, val subTitle: String) : ButtonGridLayout.GridViewHolder(itemView) {

    var titleText: TextView? = itemView?.findViewWithTag<TextView>("t9_title")

    var subTitleText: TextView? = null


    init {
        // In this branch subTitleText stays null, so the later subtitle assignment sets nothing.
        if ("_" == subTitle) {
            itemView?.findViewById<ViewStub>(R.id.image_stub)?.inflate()
            itemView?.findViewWithTag<View>("t9_icon")?.apply {
                setOnFocusChangeListener { view, hasFocus ->

                    view?.alpha = if (hasFocus) 1f else 0.4f
                }
            }
        } else {
            itemView?.findViewById<ViewStub>(R.id.sub_text_stub)?.inflate()
            subTitleText = itemView?.findViewWithTag<TextView>("t9_sub")
        }
        titleText?.text = title
        subTitleText?.text = subTitle


    }
}
