/*
 * Shows a list of items as a six-column grid of inflated item views, with D-pad focus chained from
 * item to item. setData rebuilds every child and links each view's left and right focus ids to its
 * list neighbours. onMeasure and onLayout then place the children in rows of six, separated by
 * mSpace. dispatchKeyEvent uses the unlinked ids at the ends of the chain to stop focus leaving
 * sideways.
 */
package tv.newtv.cboxtv.define

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.Presenter

import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper

import tv.newtv.plugin.mainpage.R

class GridLayoutView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Gap in pixels used both between columns and between rows; it is 0 when no context is
     * available.
     */
    private var mSpace = 0

    init {
        initialize(context, attrs)
    }

    private fun addItemView(item: T): Presenter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.define_item_layout, this, false)
        // Grid tiles are always bound in edit mode, so a click toggles the tile and posts to
        // DefineObserver.
        val holder = ItemPresenter.ItemViewHolder(view, true)
        // A fresh id lets setData point neighbouring views' focus ids at this view.
        view.id = View.generateViewId()
        holder.bindData(item)
        addView(view)
        return holder
    }

    private fun dp2px(context: Context?, dipValue: Float): Int {
        return if (context == null) {
            dipValue.toInt()
        } else {
            (dipValue * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        mSpace = context?.resources?.getDimensionPixelSize(R.dimen.height_48px) ?: 0
    }

    // Keeps focus inside the grid when there is no neighbour to the left or right
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            // Keys pass through the configured key mapper first, so a remapped remote key counts
            // as left or right.
            val ev = SystemConfig.getKeyMapper().getKeyMapper(event)
            if (event.action == KeyEvent.ACTION_DOWN) {
                val view = findFocus()
                when (ev) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // -1 means no neighbour was linked: the first item for left, the last item
                        // for right. Consuming the event keeps focus in place.
                        if (view.nextFocusLeftId == -1) {
                            return true
                        }
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (view.nextFocusRightId == -1) {
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    // Lays the children out in rows of six
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var startX = 0
        var startY = 0
        val childCount = this.childCount
        for (i in 0 until childCount) {
            val v = this.getChildAt(i)
            val childWidth = v.measuredWidth
            if (i % 6 == 0 && i > 0) {
                startX = 0
                // Each row starts below the previous one by the new row's first child height plus
                // mSpace. For example, 50-pixel items with a 48-pixel gap put the seventh child at
                // y=98.
                startY += v.measuredHeight + mSpace
            }
            v.layout(startX, startY, startX + childWidth, startY + v.measuredHeight)
            startX += childWidth + mSpace
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val childCount = this.childCount
        var maxWidth = 0
        var maxHeight = mSpace
        var w = 0
        for (i in 0 until childCount) {
            val v = this.getChildAt(i)
            val childWidth = v.measuredWidth
            if (i == 0) {
                maxHeight = v.measuredHeight + mSpace
            } else if (i % 6 == 0 && i > 0) {
                if (maxWidth < w) {
                    maxWidth = w
                }
                // Height grows by one child height plus mSpace per row, so eight 50-pixel items
                // with mSpace 48 measure 2 × 98 = 196.
                maxHeight += v.measuredHeight + mSpace
                TvLogHelper.debug("GridLayout", "maxWidth=$maxWidth maxHeight=$maxHeight measuredWidth=$measuredWidth c.measuredWidth=${v.measuredWidth}")
                w = 0
            }
            // Row width includes a trailing mSpace after the last item, so six 100-pixel items
            // measure 6 × 148 = 888.
            w += childWidth + mSpace
        }
        // Only completed rows feed maxWidth, so the last row's width is used only when there are
        // fewer than seven children. With no children the size is 0 by mSpace.
        if (maxWidth == 0) {
            maxWidth = w
        }
        setMeasuredDimension(maxWidth, maxHeight)
    }

    fun setData(data: List<T>?) {
        removeAllViews()
        data?.let {
            var prev: Presenter.ViewHolder? = null
            for (d: T in data) {
                val next = addItemView(d)
                if (prev != null) {
                    // Links run across row ends too, so Right on the sixth item moves focus to the
                    // seventh, at the start of the next row.
                    prev.view.nextFocusRightId = next.view.id
                    next.view.nextFocusLeftId = prev.view.id
                }
                prev = next
            }
        }
    }
}
