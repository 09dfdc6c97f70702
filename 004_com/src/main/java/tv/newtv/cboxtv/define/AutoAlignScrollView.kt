/*
 * A vertical ScrollView for key-driven navigation that slows flings, drops most repeats of a held
 * key, and scrolls so a newly focused child lands at the top or the center, as set by the
 * align_mode attribute.
 */
package tv.newtv.cboxtv.define

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.ScrollView

import tv.newtv.plugin.mainpage.R

class AutoAlignScrollView : ScrollView {
    /**
     * 0 puts the focused view's top at this view's top, 1 centers it, and any other value scrolls
     * nothing on focus.
     */
    private var mAlignMode: Int = 0

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val array: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.AutoAlignScrollView)
        if (array != null) {
            mAlignMode = array!!.getInt(R.styleable.AutoAlignScrollView_align_mode, 0)
        }
        array?.recycle()
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // While a key is held, only every third repeat (repeatCount 3, 6, ...) gets through;
        // repeats 1, 2, 4 and 5 are consumed, which slows key scrolling.
        if (event != null && event.action == KeyEvent.ACTION_DOWN && event.repeatCount > 0 && event.repeatCount % 3 != 0) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun fling(velocityY: Int) {
        // Velocity is cut to a quarter, so a 4000 px/s fling scrolls like a 1000 px/s one.
        super.fling(velocityY / 4)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)

        if (focused != null) {
            val loc1 = IntArray(2)
            getLocationOnScreen(loc1)
            val loc2 = IntArray(2)
            focused!!.getLocationOnScreen(loc2)

            // The offset is the focused view's screen Y minus ours: focus at 700 and us at 100
            // scrolls 600. In center mode, with a height of 1000 and a 200-high child, 400 more is
            // subtracted, so it scrolls 200.
            if (mAlignMode == 0) {
                smoothScrollBy(0, loc2[1] - loc1[1])
            } else if (mAlignMode == 1) {
                /** 居中模式  */
                smoothScrollBy(0, loc2[1] - loc1[1] - (measuredHeight - focused!!.measuredHeight) / 2)
            }
        }
    }
}
