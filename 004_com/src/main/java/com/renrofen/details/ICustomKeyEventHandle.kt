/*
 * Contract to intercept key events and request default focus by direction, both returning Boolean.
 */
package com.renrofen.details

import android.view.KeyEvent

interface ICustomKeyEventHandle {

    fun interruptKeyEvent(event: KeyEvent?):Boolean

    fun requestDefaultFocus(direction: Int):Boolean
}
