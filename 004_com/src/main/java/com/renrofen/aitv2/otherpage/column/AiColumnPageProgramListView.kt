/*
 * A vertical leanback grid that creates its own program adapter and applies spacing and unclipped
 * drawing. setData only passes the column page to that adapter and does not supply program items.
 */
package com.renrofen.aitv2.otherpage.column

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.widget.VerticalGridView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiColumnPage

class AiColumnPageProgramListView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VerticalGridView(context, attributeSet, defStyleAttr) {

    init {
        // Turning off clipping lets children draw past their bounds and the grid padding.
        clipToPadding = false
        clipChildren = false
        setItemSpacing(resources.getDimensionPixelOffset(R.dimen.width_39px))
        adapter = AiColumnPageProgramAdapter()
    }

    fun setData(aiColumnPage: AiColumnPage) {
        (adapter as? AiColumnPageProgramAdapter)?.setColumnPage(aiColumnPage)
    }
}
