/*
 * Shows a vertical stack of five single-line text bubbles that cycle through a list of strings.
 * setData filters the strings and fills the bubbles in their current on-screen order. start posts
 * run, which moves the top bubble to the bottom with the next string and reposts itself every two
 * seconds until stop. Both paths take strings through mCurrentIndex, which is never reset, so new
 * data continues from the current count modulo its size.
 */
package tv.newtv.cboxtv.v2.widget.block.bubble

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.renrofen.log.TvLogHelper
import java.util.Locale
import tv.newtv.plugin.mainpage.R

open class PopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Runnable {

    /**
     * Bubble tags. Their count sets how many TextViews init creates, and bubbles are later found
     * by tag because run reorders the children.
     */
    private val mPopList = arrayListOf(
        "text_0",
        "text_1",
        "text_2",
        "text_3",
        "text_4"
    )

    private var mPopValue = ArrayList<String>()

    /**
     * Set while a run is queued. innerStart does nothing while it is set, and run reschedules only
     * if it is still set.
     */
    private var mRunning = false

    private var mCurrentIndex = 0

    init {
        orientation = VERTICAL
        val popMinHeight = resources.getDimensionPixelSize(R.dimen.height_45px)
        val popSpace = resources.getDimensionPixelSize(R.dimen.height_9px)
        val popTextSize = resources.getDimensionPixelSize(R.dimen.height_22px).toFloat()
        val padding = resources.getDimensionPixelSize(R.dimen.width_20px)
        val paddingButton = resources.getDimensionPixelSize(R.dimen.width_10px)
        val popMaxWidth = resources.getDimensionPixelSize(R.dimen.width_258px)
        // The reduction is one bubble height plus its top margin.
        setPadding(
            paddingLeft,
            paddingTop - popMinHeight - popSpace,
            paddingRight,
            paddingBottom
        ) //拉出空间显示弹出
        mPopList.forEachIndexed { index, s ->
            createPopTextView(
                index, popTextSize, s,
                popMinHeight, popMaxWidth, popSpace, padding, paddingButton
            )
        }
    }


    private fun createPopTextView(
        index: Int,
        size: Float,
        tag: String,
        popMinHeight: Int,
        popMaxWidth: Int,
        popSpace: Int,
        padding: Int,
        paddingButton: Int
    ): TextView {
        return TextView(context).apply {
            setBackgroundResource(R.drawable.pop_text_background)
            setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_80_E5E5E5
                )
            )
            val itemParam = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                popMinHeight
            ).apply {
                topMargin = popSpace
            }
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            setSingleLine()
            layoutParams = itemParam
            maxWidth = popMaxWidth
            includeFontPadding = false
            setPadding(padding, paddingButton, padding, paddingButton)
            this.tag = tag
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size)

            // TextView has no addView, so this call resolves to the enclosing PopView and appends
            // the bubble with its fixed height and top gap.
            addView(this, itemParam)
        }
    }

    /**
     * Colors the text after the first full-width colon. With no colon, indexOf gives -1, the span
     * starts at 0 and the whole string is colored.
     */
    private fun getSpannableString(
        textString: String
    ): SpannableString {
        val stars = SpannableString(textString)
        val color = context.resources.getColor(R.color.color_FF9D56)
        val colorSpan = ForegroundColorSpan(color)
        stars.setSpan(
            colorSpan, textString.indexOf("：") + 1, textString.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return stars
    }

    private fun getTextByIndex(index: Int): String {
        val size = mPopValue.size
        if (size == 0) return ""
        val pos = index % size
        TvLogHelper.debug(TAG, "index = $index ,size = $size pos=$pos")
        // pos is negative only after mCurrentIndex wraps past Int.MAX_VALUE, and then an empty
        // string is shown.
        return if (pos >= size || pos < 0) {
            ""
        } else {
            mPopValue[pos]
        }
    }

    private fun innerStart(delay: Long) {
        if (mRunning) {
            return
        }
        mRunning = true
        removeCallbacks(this)
        postDelayed(this, delay)
    }

    /**
     * Takes consecutive strings starting at mCurrentIndex. The index advances even when no bubble
     * carries the tag.
     */
    private fun setDataToText(fromIndex: Int, toIndex: Int) {
        for (index in fromIndex..toIndex) {
            val tag = mPopList[index % mPopList.size]

            val textView = findViewWithTag<TextView>(tag)

            if (textView != null) {
                val data = getTextByIndex(mCurrentIndex)
                if (data.contains("评分")) {
                    textView.text = getSpannableString(data)
                } else {
                    textView.text = data
                }
            }
            mCurrentIndex++
        }
    }

    /**
     * Rotates the stack: the top child is detached, given the next string and re-added at the
     * bottom.
     */
    override fun run() {
        val firstView = getChildAt(0)
        removeViewAt(0)
        val data = getTextByIndex(mCurrentIndex)
        if (data.contains("评分")) {
            (firstView as TextView).text = getSpannableString(data)
        } else {
            (firstView as TextView).text = data
        }
        mCurrentIndex++
        addView(firstView)
        if (!mRunning) return
        // Cleared first because innerStart returns early while it is set. After stop, the check
        // above ends the cycle instead.
        mRunning = false
        innerStart(2000L)
    }

    fun setData(str: List<String>?) {
        mPopValue.clear()
        if (str != null) {
            // Drops null, empty and any case variant of the text null.
            val filter = str.filter {
                !it.isNullOrEmpty() && it.lowercase(Locale.ROOT) != "null"
            }
            mPopValue.addAll(filter)
        }
        TvLogHelper.debug(TAG, "data:$mPopValue")

        if (mPopValue.size == 0) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }
        // After rotations the child order is the tag order shifted. For example, children text_2,
        // text_3, text_4, text_0, text_1 give firstView 2, so tags 2 to 4 and then 0 and 1 are
        // filled, top to bottom.
        val tag = getChildAt(0).tag
        val firstView = if (tag is String) {
            mPopList.indexOf(tag)
        } else {
            0
        }
        setDataToText(firstView, mPopList.size - 1)
        if (firstView > 0) {
            setDataToText(0, firstView - 1)
        }
    }

    fun start() {
        innerStart(1000)
    }

    fun stop() {
        mRunning = false
        removeCallbacks(this)
    }

    companion object {
        private const val TAG = "PopView"

        private const val ANIMATION_DURATION = 1000L
    }
}
