/*
 * Builds a row or column of item views, inflated from one layout resource, one per program up to
 * the block count, with a gap margin before every child but the first. Margins are set as each
 * view is added, so the gap size, item layout and block count must be set before setData. It
 * passes contentView on to children that implement the same callback, focuses the first child by
 * default, and saves and restores focus through the FocusMemory kept in focusWidget.
 */
package tv.newtv.cboxtv.v2.widget.block.column

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrofen.cms.bean.Program
import com.renrofen.plugin.details.util.ContentViewCallback
import tv.newtv.cboxtv.cms.mainPage.FocusMemory
import tv.newtv.cboxtv.cms.mainPage.FocusRestorable
import tv.newtv.cboxtv.cms.mainPage.restoreFocusPosition
import tv.newtv.cboxtv.cms.mainPage.saveFocusPosition
import tv.newtv.cboxtv.v2.widget.SwapLinearLayout

class GapLinearLayout @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
) : SwapLinearLayout(context, attributeSet, defStyle), ContentViewCallback,
        FocusRestorable {

    private var mGapSize: Int = 0
    private var mItemLayout: Int = 0
    private var mBlockCount: Int = 1
    var focusWidget: FocusMemory? = null

    /**
     * Children may draw outside their own bounds and into the padding.
     */
    init {
        clipChildren = false
        clipToPadding = false
    }

    override fun contentView() {
        val itemCount = childCount
        for (i in 0 until itemCount) {
            if (getChildAt(i) is ContentViewCallback) {
                (getChildAt(i) as ContentViewCallback).contentView()
            }
        }
    }

    /**
     * Returns false when empty, otherwise the first child's requestFocus result.
     */
    override fun requestDefaultFocus(): Boolean {
        return if (childCount > 0) {
            getChildAt(0).requestFocus()
        } else false

    }

    // The first child gets no leading margin, every following child is separated by the gap size
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // The margin follows childCount at add time, not the index, so a view inserted at index 0
        // into a non-empty layout still gets the gap.
        if (params is MarginLayoutParams) {
            if (childCount == 0) {
                if (orientation == LinearLayout.HORIZONTAL) {
                    params.leftMargin = 0
                    params.marginStart = 0
                } else {
                    params.topMargin = 0
                }
            } else {
                if (orientation == LinearLayout.HORIZONTAL) {
                    params.leftMargin = mGapSize
                    params.marginStart = mGapSize
                } else {
                    params.topMargin = mGapSize
                }
            }
        }
        super.addView(child, index, params)
    }


    /**
     * Affects only views added afterwards; existing children keep their margins.
     */
    fun setGapSize(gapSize: Int) {
        this.mGapSize = gapSize
    }

    fun setItemLayout(layout: Int) {
        this.mItemLayout = layout
    }

    fun setBlockCount(count: Int) {
        this.mBlockCount = count
    }

    /**
     * A null list keeps the current children. Otherwise it rebuilds: with a block count of 3 and 2
     * programs, the third index is skipped and 2 views are added.
     */
    fun setData(programs: List<Program>?,
                onBlockBuild: (View, Program) -> Unit) {
        if (programs == null) {
            return
        }
        removeAllViews()

        for (i in 0 until mBlockCount) {
            val item = programs.getOrNull(i) ?: continue
            // Inflating without attaching yields this parent's layout params, so addView can set
            // their margins before the build callback runs.
            LayoutInflater.from(context).inflate(mItemLayout, this, false).also {
                addView(it)
                onBlockBuild(it, item)
            }
        }
    }

    override fun restoreFocus() {
        restoreFocusPosition(focusWidget)
    }

    override fun saveFocus() {
        // Each save replaces any earlier FocusMemory.
        focusWidget = FocusMemory()
        saveFocusPosition(focusWidget)
    }
}
