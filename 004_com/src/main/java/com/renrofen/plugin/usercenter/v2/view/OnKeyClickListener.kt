/*
 * Callback reporting a key code and optional KeyEvent together with the related ProductListItem.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.view.KeyEvent

interface OnKeyClickListener {
    fun onKeyClick(keyCode: Int, keyEvent: KeyEvent?, priceItem: ProductListItem?)
}
