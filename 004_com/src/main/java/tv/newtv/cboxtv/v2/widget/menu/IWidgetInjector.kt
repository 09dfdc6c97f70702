/*
 * Lets an object draw itself onto a supplied canvas and request a redraw.
 */
package tv.newtv.cboxtv.v2.widget.menu

import android.graphics.Canvas

interface IWidgetInjector {
    /**
     * 用于绘制自身
     */
    fun onDraw(canvas: Canvas?)

    /**
     * 重新绘制
     */
    fun reDraw()
}
