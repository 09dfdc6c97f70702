/*
 * Receives a list item's focus gain or loss together with its data and view.
 */
package com.renrofen.user

interface ItemFocusListener {
    //对应的Item落焦丢焦事件
    fun onFocusChanged(hasFocus: Boolean, data: Any?, itemView: DZListItem?)
}
