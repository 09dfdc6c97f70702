/*
 * Frame layout that resizes corner views as children are added. For each added child, it searches
 * that child's subtree for views tagged with the four corner tags. It applies the stored width and
 * height to them and the stored top and right margins to the right-top one. Values come from
 * setCornerSize and only affect children added after that call.
 */
package tv.newtv.cboxtv.v2.widget.block.container

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class ResizeCornerFrameLayout : FrameLayout {

    /**
     * 0 means leave unchanged, since resetCornerSize only applies sizes greater than 0.
     */
    private var mCornerWidth = 0
    private var mCornerHeight = 0
    /**
     * -1 means leave unchanged, since only non-negative margins are applied; the left and bottom
     * margins are stored but resetCornerSize does not apply them.
     */
    private var mCornerMarginLeft = -1
    private var mCornerMarginTop = -1
    private var mCornerMarginRight = -1
    private var mCornerMarginBottom = -1

    /**
     * Tags that corner views must carry to be found; order only decides the order they are
     * adjusted.
     */
    private val tagList: List<String> = listOf(BLOCK_CORNER_LEFT_TOP,
            BLOCK_CORNER_LEFT_BOTTOM,
            BLOCK_CORNER_RIGHT_BOTTOM,
            BLOCK_CORNER_RIGHT_TOP)

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * For example, width 40, height 0, marginTop 5 and marginRight -1 give each tagged view width
     * 40 with its height kept, and the right-top view topMargin 5 with its right margin kept.
     */
    private fun resetCornerSize(parent: View,
                                width: Int,
                                height: Int,
                                marginLeft: Int,
                                marginTop: Int,
                                marginRight: Int,
                                marginBottom: Int) {

        tagList.forEach {
            // findViewWithTag checks the view itself and its descendants and returns only the
            // first match per tag; a missing tag is skipped.
            val view = parent.findViewWithTag<View>(it) ?: return@forEach
            if (width > 0) {
                view.layoutParams?.width = width
            }
            if (height > 0) {
                view.layoutParams?.height = height
            }
            // Margins are set only when the params are FrameLayout.LayoutParams, since other types
            // have no such fields.
            if (it == BLOCK_CORNER_RIGHT_TOP && view.layoutParams is FrameLayout.LayoutParams) {
                if(marginTop >= 0) {
                    (view.layoutParams as FrameLayout.LayoutParams).topMargin = marginTop
                }
                if(marginRight >= 0) {
                    (view.layoutParams as FrameLayout.LayoutParams).rightMargin = marginRight
                }
            }
        }
    }

    /**
     * The other addView overloads of ViewGroup end in this one, so every child is adjusted here
     * before super adds it.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        child?.let {
            resetCornerSize(child, mCornerWidth, mCornerHeight,
                    mCornerMarginLeft,
                    mCornerMarginTop,
                    mCornerMarginRight,
                    mCornerMarginBottom)
        }
        super.addView(child, index, params)
    }

    /**
     * Stores the values only; nothing already added is resized or laid out again.
     */
    fun setCornerSize(width: Int,
                      height: Int,
                      marginLeft: Int,
                      marginTop: Int,
                      marginRight: Int,
                      marginBottom: Int) {
        mCornerWidth = width
        mCornerHeight = height
        mCornerMarginLeft = marginLeft
        mCornerMarginTop = marginTop
        mCornerMarginRight = marginRight
        mCornerMarginBottom = marginBottom
    }

    companion object {
        const val BLOCK_CORNER_LEFT_TOP = "CORNER_LEFT_TOP"
        const val BLOCK_CORNER_LEFT_BOTTOM = "CORNER_LEFT_BOTTOM"
        const val BLOCK_CORNER_RIGHT_BOTTOM = "CORNER_RIGHT_BOTTOM"
        const val BLOCK_CORNER_RIGHT_TOP = "CORNER_RIGHT_TOP"
    }
}
