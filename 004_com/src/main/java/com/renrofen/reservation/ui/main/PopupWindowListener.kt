/*
 * Callbacks a popup reports to its owner: dismissal and Menu key presses.
 */
package com.renrofen.reservation.ui.main

interface PopupWindowListener {
    fun onDismiss()
    fun onMenuKeyDown()
}
