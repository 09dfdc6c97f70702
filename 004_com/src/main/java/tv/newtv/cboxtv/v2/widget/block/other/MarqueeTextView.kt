/*
 * A single-line TextView whose horizontal marquee scrolling is turned on or off in code instead of
 * following real focus. isFocused and onWindowFocusChanged report the isMarqueeEnable flag rather
 * than actual focus. setMarqueeEnable switches the ellipsize mode between END and MARQUEE and sets
 * that flag and the selected state together.
 */
package tv.newtv.cboxtv.v2.widget.block.other

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import tv.newtv.plugin.mainpage.R

class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {
    private var isMarqueeEnable = false

    init {
        setEllipsize(TextUtils.TruncateAt.END)
        setLines(1)
        setSingleLine()
        // A repeat limit of -1 makes the marquee repeat indefinitely once it starts.
        setMarqueeRepeatLimit(-1)
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView)
        // If the attribute is absent or there is no context, the width is capped at 10 ems.
        maxEms = typedArray?.getInt(R.styleable.MarqueeTextView_max_ems, 10) ?: 10
        typedArray?.recycle()
    }

    /**
     * TextView checks focus when deciding whether to run the marquee. Returning the flag lets the
     * marquee run without the view really holding focus.
     */
    override fun isFocused(): Boolean {
        return isMarqueeEnable
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        // The real window-focus value is ignored and replaced with the flag, so a window focus
        // change cannot stop an enabled marquee.
        super.onWindowFocusChanged(isMarqueeEnable)
    }

    fun setMarqueeEnable(enable: Boolean) {
        setEllipsize(if (enable) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END)
        isMarqueeEnable = enable
        isSelected = enable
        onWindowFocusChanged(enable)
    }

}
