/*
 * Lets a view consume key events and claim default focus.
 */
package com.renrofen.details

import android.view.KeyEvent

interface CustomKeyEventHandle {

    fun interruptKeyEvent(event: KeyEvent?):Boolean

    fun requestDefaultFocus(direction: Int): Boolean
}
