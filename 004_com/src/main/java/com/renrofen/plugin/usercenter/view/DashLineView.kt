/*
 * Draws one horizontal dashed line across the view's full width at half its height, using a 3px
 * stroke with 5px dashes and 5px gaps.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import tv.newtv.plugin.mainpage.R

class DashLineView(context: Context?, attrs: AttributeSet?) : View(context,attrs) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.colorBlue)
        strokeWidth = 3f
        pathEffect = DashPathEffect(floatArrayOf(5.0f, 5.0f), 0f)
    }

    override fun onDraw(canvas: Canvas) {
        // Integer division: a height of 9 gives a line at y = 4.
        val halfHeight = height / 2
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        canvas.drawLine(0f, halfHeight.toFloat(), width.toFloat(), halfHeight.toFloat(),mPaint)
    }
}
