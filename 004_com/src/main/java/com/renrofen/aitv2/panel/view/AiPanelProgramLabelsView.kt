/*
 * Lays out a programme's labels as text chips that wrap onto at most two rows. setLabels rebuilds
 * the chips from a label string. onMeasure lets each chip size itself from the parent's specs.
 * onLayout then places the chips left to right, starts a second row when the first fills, and
 * stops once the second row overflows.
 */
package com.renrofen.aitv2.panel.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.ProgrammeType
import com.renrofen.aitv2.globel.Logger2

class AiPanelProgramLabelsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "AiPanelProgramLabelsView"
    }

    /**
     * Replaces all chips. For the TENCENT_CAN_SEEK_LIVE content type the whole string becomes one
     * chip. Otherwise it is split on single spaces and empty pieces from repeated, leading or
     * trailing spaces are skipped, so "a  b" gives two chips.
     */
    fun setLabels(labelsString: String, contentType: String) {
        removeAllViews()
        (if (ProgrammeType.TENCENT_CAN_SEEK_LIVE.value == contentType) {
            listOf(labelsString)
        } else {
            labelsString.split(" ")
        }).forEach { label ->
            if (label.isEmpty()) {
                return@forEach
            }
            addView(TextView(context).apply {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                background =
                    resources.getDrawable(R.drawable.ai_panel_program_label_bg)
                layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        resources.getDimensionPixelOffset(R.dimen.height_52px)
                    )
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.height_24px).toFloat()
                )
                setTextColor(
                    resources.getColor(R.color.text_color_white)
                )
                gravity = Gravity.CENTER
                setPadding(
                    resources.getDimensionPixelOffset(R.dimen.width_24px),
                    0,
                    resources.getDimensionPixelOffset(R.dimen.width_24px),
                    0
                )
                setText(label)
            })
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Logger2.debug(TAG, "onLayout: $l $t $r $b")
        val width = r - l
        var lastX = 0
        var lastY = 0
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            // A chip wider than the whole view is skipped, and later chips are still placed.
            if (childAt.measuredWidth > width) {
                continue
            }
            // Example, taking width_12px as 12: with width 300 and chips 120 wide, chips go at x 0
            // and 132. The third would end at 384, so it starts the second row at x 0. A chip that
            // overflows the second row ends layout, leaving it and every later chip unplaced.
            if (lastX + childAt.measuredWidth > width) {
                if (lastY > 0) {
                    break
                }
                // The second row's top is a fixed offset, not derived from the first row's
                // measured height.
                lastY = resources.getDimensionPixelOffset(R.dimen.height_76px)
                lastX = 0
            }
            childAt.layout(
                lastX,
                lastY,
                childAt.measuredWidth + lastX,
                lastY + childAt.measuredHeight
            )
            lastX += childAt.measuredWidth + resources.getDimensionPixelOffset(R.dimen.width_12px)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with this view's own specs before the default measure sets this
        // view's size from those specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
