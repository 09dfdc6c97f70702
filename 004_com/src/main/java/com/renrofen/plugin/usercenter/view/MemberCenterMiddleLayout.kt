/*
 * RelativeLayout that, when constructed, inflates member_center_middle_layout into itself, so its
 * content comes entirely from that layout file.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import tv.newtv.plugin.mainpage.R

class MemberCenterMiddleLayout(context: Context, attr: AttributeSet? = null) : RelativeLayout(context, attr) {
    init {
        initalized()
    }

    fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.member_center_middle_layout,this,true)
    }

}
