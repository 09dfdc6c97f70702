/*
 * Inflates the member center top layout into itself on construction, so it works from XML or code
 * with no further setup needed.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import tv.newtv.plugin.mainpage.R

class MemberCenterTopLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        initalized()
    }


    /**
     * Attaches the layout to this view, so calling it again would add a second copy.
     */
    fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.member_center_top_layout, this, true)
    }
}
