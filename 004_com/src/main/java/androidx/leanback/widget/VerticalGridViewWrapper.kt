package androidx.leanback.widget

import android.content.Context
import android.util.AttributeSet

/**
 * A VerticalGridView whose smooth scrolls can take a fixed time: after setIsUserTime(true, ms) every
 * smooth scroll the grid makes (selection moves, setSelectedPositionSmooth) runs for that many
 * milliseconds, e.g. the slow automatic scrolling of the match lists.
 */
open class VerticalGridViewWrapper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : VerticalGridView(context, attrs, defStyle) {

    private var mUseTime = false
    private var mScrollTime = 0

    fun setIsUserTime(useTime: Boolean, time: Int) {
        mUseTime = useTime
        mScrollTime = time
    }

    override fun smoothScrollBy(dx: Int, dy: Int) {
        if (mUseTime && mScrollTime > 0) {
            super.smoothScrollBy(dx, dy, null, mScrollTime)
        } else {
            super.smoothScrollBy(dx, dy)
        }
    }
}
