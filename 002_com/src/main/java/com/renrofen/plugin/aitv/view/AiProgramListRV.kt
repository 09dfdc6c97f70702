/*
 * Vertical list of category rows with fixed spacing around each row; it also stores the last
 * focused position, written by CategoryFocusListener, so focus can be put back there later.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.renrofen.plugin.player.R

class AiProgramListRV @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : RecyclerView(context, attrs, defStyle) {

    /**
     * Starts at 0, so before any row has taken focus, focusPreviousItem goes back to the first
     * row.
     */
    var mPreviousItemPosition = 0

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each row gets the same top and bottom offset, so two neighbouring rows end up
                // twice that dimension apart.
                outRect.top = resources.getDimensionPixelOffset(R.dimen.height_6px)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.height_6px)
            }
        })
    }

    // Scrolls back to the remembered item and gives it focus. An item not yet laid out gets focus
    // after the next layout.
    fun focusPreviousItem() {
        this.scrollToPosition(mPreviousItemPosition)
        val item = layoutManager.findViewByPosition(mPreviousItemPosition)
        if (item != null) {
            item.requestFocus()
        } else {
            // The posted lookup goes by position again and requests focus only if a view is found
            // by then.
            post { layoutManager.findViewByPosition(mPreviousItemPosition)?.requestFocus() }
        }
    }
}
