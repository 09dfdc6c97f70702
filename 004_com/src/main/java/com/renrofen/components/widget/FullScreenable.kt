/*
 * Declares one Boolean-returning fullScreen call for implementing widgets.
 */
package com.renrofen.components.widget

interface FullScreenable {
    fun fullScreen() : Boolean
}
