/*
 * Callback that reports the integer position the user selected.
 */
package com.renrofen.filter.callbacks

interface IndexSelectListener {
    fun onPositionSelected(position: Int)
}
