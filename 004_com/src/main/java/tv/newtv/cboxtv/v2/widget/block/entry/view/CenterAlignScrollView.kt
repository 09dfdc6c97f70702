/*
 * Horizontal scroll view that smoothly scrolls each newly focused descendant to the horizontal
 * center of its visible width.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

class CenterAlignScrollView : HorizontalScrollView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {

    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        val location = IntArray(2)
        focused?.getLocationOnScreen(location)
        val parentLocation = IntArray(2)
        getLocationOnScreen(parentLocation)
        val s = location[0] - parentLocation[0]
        // s is the focused view's left edge relative to this view on screen, and y is where that
        // edge sits when centered. Example: width 1000, child 200 and s 700 give y 400, so it
        // scrolls by 300. With a null focused view, location stays 0 and the width counts as 0.
        val y = (measuredWidth shr 1) - ((focused?.measuredWidth ?: 0) shr 1)
        smoothScrollBy(s - y, 0)
    }
}
