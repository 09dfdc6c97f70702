/*
 * Inflates the member QR layout into itself on construction, so it works from XML or code without
 * any further setup.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import tv.newtv.plugin.mainpage.R

class MemberQRLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {
    init {
        initalized()

    }


    /**
     * Attaches the layout to this view, so a repeat call would add a second copy.
     */
    fun initalized() {
        LayoutInflater.from(context).inflate(R.layout.member_qr_layout, this, true)
    }
}
