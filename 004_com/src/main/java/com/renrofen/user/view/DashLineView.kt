/*
 * Draws one horizontal dashed blue line, 3 px thick, across the view's vertical middle.
 */
package com.renrofen.user.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import tv.newtv.plugin.mainpage.R

class DashLineView(context: Context?, attrs: AttributeSet?) : View(context, attrs){
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG) // 创建Paint对象

    init {
        mPaint.color = resources.getColor(R.color.colorBlue) //设置画笔颜色
        mPaint.strokeWidth = 3f // 设置画笔的宽度
        // Dashes alternate 5 px drawn and 5 px gap, starting at phase 0.
        val effect = DashPathEffect(floatArrayOf(5f, 5f), 0f) // 设置虚线的间隔和点的长度
        mPaint.pathEffect = effect // 为画笔设置路径效果
    }

    override fun onDraw(canvas: Canvas) {
        val h = height
        // The dash effect is drawn on a software layer here.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null) //关闭硬件加速
        // Integer division picks the row: height 7 puts the line at y = 3.
        canvas.drawLine(0f, (h / 2).toFloat(), width.toFloat(), (h / 2).toFloat(), mPaint)
    }

}
