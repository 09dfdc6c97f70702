/*
 * Callback a top bar view uses to report a child button gaining or losing focus, passing itself
 * along.
 */
package com.renrofen.plugin.topbar.listener

import android.view.View
import com.renrofen.plugin.topbar.view.BaseTopBarView

/**
 * 描述: topbar按钮焦点变化【子View】回调
 */
interface ItemFocusListener {

    fun onItemFocus(topBarView: BaseTopBarView, view: View, hasFocus: Boolean)
}
