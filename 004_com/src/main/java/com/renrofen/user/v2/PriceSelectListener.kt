/*
 * Reports the chosen price position, or that the picker closed.
 */
package com.renrofen.user.v2

interface PriceSelectListener {
    fun onPriceSelected(position: Int)

    fun onClose()
}
