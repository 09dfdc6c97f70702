/*
 * Callback for selection, reset, and per-item click, focus and bind events.
 */
package com.renrofen.plugin.special

interface SpecialCallback {

    fun onSelect(position:Int)

    fun onReset()

    fun onItemClick(position: Any?, data: Boolean?)

    fun onItemFocus(position: Any?, data: Boolean?)

    fun onItemBind(data:Any?)
}
