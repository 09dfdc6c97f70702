/*
 * Defines a full-screen PopupWindow built from the rule layout, which accepts touches but not
 * focus, so key input stays with the window below.
 */
package com.renrofen.plugin.usercenter.view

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
        view = LayoutInflater.from(context).inflate(R.layout.layout_point_rule_pop, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isTouchable = true
        isFocusable = false

    }
}
