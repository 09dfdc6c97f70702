/*
 * Generic callback for clicks and focus changes on menu items of type T.
 */
package com.renrofen.aitv2.player.presenter

interface IRightMenuCallBack<T> {

    fun onClick(item: T)

    fun onFocusChange(item: T, hasFocus: Boolean)

}
