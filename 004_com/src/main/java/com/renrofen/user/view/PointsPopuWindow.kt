/*
 * Builds a popup around the rule layout, inflated without a parent on construction, that fills the
 * screen, accepts touches and does not take focus.
 */
package com.renrofen.user.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import tv.newtv.plugin.mainpage.R

class PointsPopuWindow(context: Context) : PopupWindow() {
    private var view: View? = null

    init {
        init(context)
    }

    private fun init(context: Context) {
        this.view = LayoutInflater.from(context).inflate(R.layout.layout_point_rule_pop, null)
        setContentView(view)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isTouchable = true
        isFocusable = false
    }

}
