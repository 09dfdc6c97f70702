/*
 * Callback for a key press, passing its code, event and price item.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import android.view.KeyEvent

interface OnKeyClickListenerV2 {
    fun onKeyClick(keyCode: Int, keyEvent: KeyEvent?, priceItem: PriceItem?)
}
