/*
 * Inflates member_center_top_text into itself during construction, attaching the layout's root as
 * this RelativeLayout's child, with no further behaviour.
 */
package com.renrofen.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import tv.newtv.plugin.mainpage.R

class MemberCenterTopTextLayout constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        initalized()
    }

    fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.member_center_top_text, this, true)
    }
}
