/*
 * Callback that reports user-center focus changes with an argument and the list item.
 */
package com.renrofen.user.v2

import com.renrofen.plugin.usercenter.v2.view.DYLListItem

/**
 * 用户中心焦点对外回调
 */
interface FocusChangeListener {
    fun onFocusChange(hasFocus: Boolean, arg: Any?, DYLListItem: DYLListItem?)
}
