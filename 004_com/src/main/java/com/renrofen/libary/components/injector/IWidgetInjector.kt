/*
 * Contract for helpers that draw onto a host view and trigger its repaint.
 */
package com.renrofen.libary.components.injector

import android.graphics.Canvas

/**
 * 通用控件注入器
 */
interface IWidgetInjector {

    fun onDraw(canvas: Canvas?)

    fun reDraw()
}
