package com.renrofen.libary.components.decoration

import android.graphics.Canvas

/**
 * view装饰器
 */
interface Decoration
{
    // 绘制
    fun draw(canvas: Canvas?)

    // 刷新视图
    fun refresh()
}
