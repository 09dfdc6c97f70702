/*
 * Builds the live-stream source picker as a BaseSelectGridPanel, laying LiveUrls items out five
 * per row with SelectStyle7Adapter and keeping the nav row in step with focus.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.view.View
import com.renrofen.cms.bean.LiveUrls
import com.renrofen.libs.widget.LeanHorizontalGridView

class LiveUrlsSelector(
    context: Context,
    rootView: View,
    recyclerView: LeanHorizontalGridView,
    recyclerViewNav: LeanHorizontalGridView,
    selectIndex: Int,
    data: List<LiveUrls>,
    content: Any?
) : BaseSelectGridPanel<LiveUrls>(context, rootView, recyclerView, recyclerViewNav, selectIndex, data, content) {

    override fun bindData(data: List<LiveUrls>, exposurePreview: Boolean?) {
        updateMargins(data)

        columnCount = 5
        adapter = SelectStyle7Adapter(data, content)

        // Focus at position p selects nav entry p / columnCount, so item 12 in this 5-column grid
        // highlights nav entry 2.
        onFocusChangeListener = OnItemFocusChangeListener { position: Int, itemView: View?, hasFocus: Boolean ->
            selectAdapter.selectIndex(position / columnCount)
        }

        adapter.setFocusListener(onFocusChangeListener)
        listener?.let { adapter.setItemClickListener(it) }
    }
}
