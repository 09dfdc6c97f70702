/*
 * A vertical LinearLayoutManager whose own smoothScrollToPosition overload runs a
 * LinearSmoothScroller at a tunable speed held in MILLISECONDS_PER_INCH.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScrollSpeedLinearLayoutManger(private val contxt: Context) : LinearLayoutManager(contxt) {

//    计算速度公式MILLISECONDS_PER_INCH * dp / px
    //默认值0.08，用于控制滑动速度
    private var MILLISECONDS_PER_INCH: Float = 0.08f

    init {
        setOrientation(LinearLayoutManager.VERTICAL)
    }


    fun setSpeed(value:Float){
        // Multiplying by density cancels the division in calculateSpeedPerPixel, so value becomes
        // milliseconds per pixel: setSpeedFast gives 0.03, so scrolling 1000 px takes about 30 ms.
        MILLISECONDS_PER_INCH = contxt.resources.displayMetrics.density * value
    }

    fun setSpeedFast(){
        MILLISECONDS_PER_INCH = contxt.resources.displayMetrics.density * 0.03f
    }

    fun setSpeedSlow(){
        MILLISECONDS_PER_INCH = contxt.resources.displayMetrics.density * 0.3f

    }
    fun smoothScrollToPosition(recyclerView: RecyclerView, position: Int){
        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context){
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Until a setter runs, the default 0.08 is divided by density, for example 0.04 ms
                // per pixel at density 2.
                return ( MILLISECONDS_PER_INCH / displayMetrics.density)
            }

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@ScrollSpeedLinearLayoutManger.computeScrollVectorForPosition(targetPosition)
            }
        }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
}
