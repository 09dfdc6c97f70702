/*
 * Interpolator that ignores the input time and returns a fraction that grows by a fixed step on
 * each call, capped at 1.
 */
package tv.newtv.cboxtv.v2.widget.block.expand

import android.animation.TimeInterpolator
import androidx.annotation.Keep

@Keep
class CustomInterpolator(duration: Long) : TimeInterpolator {

    /**
     * The step count is the duration divided by 20. Example: 300 ms gives 15 steps of about 0.0667
     * each.
     */
    private val totalTime: Long = duration / 20
    private val stepTime: Float = 1.0f / totalTime
    private var mGetTime = 0

    override fun getInterpolation(input: Float): Float {
        if (input == 1.0f) {
            return 1.0f
        }
        val step = stepTime * mGetTime
        mGetTime++
        return if (step >= 1.0f) 1.0f else step
    }

    fun getTotalCount(): Long = totalTime

}
