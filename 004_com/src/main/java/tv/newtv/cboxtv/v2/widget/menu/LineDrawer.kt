/*
 * Contract for drawing a line onto a canvas and requesting a redraw.
 */
package tv.newtv.cboxtv.v2.widget.menu

import android.graphics.Canvas

interface LineDrawer {
    fun invalidate()

    fun draw(canvas: Canvas?)
}
