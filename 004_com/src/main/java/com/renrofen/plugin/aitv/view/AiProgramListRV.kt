/*
 * A vertical list view that adds a gap above and below each row and remembers one row position.
 * scrollToPreviousAndFocus uses that position to return focus to the row when moving back from a
 * deeper list.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

import com.garrora.ai21.R

class AiProgramListRV @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Starts at 0 and is never changed inside this class, so callers must set it to the row to
     * return to.
     */
    var mPreviousItemPosition = 0

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Both edges get the same offset, so if this dimension is 6 px, neighbouring rows
                // sit 12 px apart.
                outRect.top = resources.getDimensionPixelOffset(R.dimen.height_6px)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.height_6px)
            }
        })
    }

    /**
     * Scrolls the remembered row into range before looking it up and focusing it. A row not yet
     * laid out gets focus after the next layout.
     */
    fun scrollToPreviousAndFocus() {
        scrollToPosition(mPreviousItemPosition)
        val item = layoutManager?.findViewByPosition(mPreviousItemPosition)
        if (item != null) {
            item.requestFocus()
        } else {
            post { layoutManager?.findViewByPosition(mPreviousItemPosition)?.requestFocus() }
        }
    }

}
