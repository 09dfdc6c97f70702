/*
 * Lets a view hold and expose a rectangle describing its focus area.
 */
package tv.newtv.cboxtv.v2.widget

import android.graphics.Rect

interface FocusRectProvider {
    fun getFocusRect(): Rect?
    fun setFocusRect(rect: Rect?)
}
