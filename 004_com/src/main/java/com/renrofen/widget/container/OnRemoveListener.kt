/*
 * One-method callback: the guide overlay calls it to have its container dismiss it.
 */
package com.renrofen.widget.container

interface OnRemoveListener {
    fun onRemove()
}
