/*
 * Contract for views that report and change a selected state.
 */
package com.renrofen.plugin.details.view.button

interface Selectable {
    fun isSelect(): Boolean

    fun setSelect(value: Boolean)
}
