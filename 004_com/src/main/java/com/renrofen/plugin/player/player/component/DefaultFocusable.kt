package com.renrofen.plugin.player.player.component

import android.view.View

/**
 * 默认 View 存在焦点需求的 View 需实现此接口
 */
interface DefaultFocusable {
    /**
     * Gives focus to the view chosen through setDefaultFocusView.
     */
    fun requestDefaultFocus()
    fun setDefaultFocusView(view: View)
}
