/*
 * Integer evaluator that ignores the fraction except at its end and instead advances by a fixed
 * step per call, counted in mGetTime.
 */
package tv.newtv.cboxtv.v2.widget.block.expand

import android.animation.TypeEvaluator
import androidx.annotation.Keep

/**
 * 控制动画执行线性 Evaluator
 */
@Keep
class CustomEvaluator(private val total: Long) : TypeEvaluator<Int> {
    override fun evaluate(fraction: Float, startValue: Int?, endValue: Int?): Int {
        val width1 = startValue ?: 0
        val width2 = endValue ?: 0
        if (fraction == 1.0f) {
            return width2
        }
        // Integer division: start 0, end 300 and total 15 give step 20, so the n-th call returns
        // 20 times n counted from 0. A fraction of exactly 1 returns the end value.
        val step =  ((width2 - width1) / total)
        val width = (width1 + (step) * (mGetTime)).toInt()
        mGetTime++
        return width
    }

    var mGetTime = 0
}
