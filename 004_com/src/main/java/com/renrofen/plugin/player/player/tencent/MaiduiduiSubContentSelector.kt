/*
 * Builds the episode picker grid for MaiduiduiSubContent items. It chooses between a ten-column
 * EpisodeSelectAdapter grid and a five-column SelectStyle2Adapter grid from the episode values of
 * the first two items. Margins are updated first, then the adapter is built and wired to the focus
 * and click listeners.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.plugin.player.player.bottommenu.EpisodeSelectAdapter

/**
 * 埋堆堆选集
 */
class MaiduiduiSubContentSelector(
    context: Context,
    rootView: View,
    recyclerView: LeanHorizontalGridView,
    recyclerViewNav: LeanHorizontalGridView,
    selectIndex: Int,
    data: List<MaiduiduiSubContent>,
    content: Any?
) :
    BaseSelectGridPanel<MaiduiduiSubContent>(
        context,
        rootView,
        recyclerView,
        recyclerViewNav,
        selectIndex,
        data,
        content
    ) {

    /**
     * True only when each of the first two items, or the only item in a one-item list, has a
     * non-empty episode other than "0"; an empty list gives false. Example: episodes "1","2" give
     * true, and "1","0" give false.
     */
    override fun useCompactMargins(data: List<MaiduiduiSubContent>): Boolean {
        return (data.size > 1
            && !TextUtils.isEmpty(data[0].episode)
            && !TextUtils.equals("0", data[0].episode)
            && !TextUtils.isEmpty(data[1].episode)
            && !TextUtils.equals("0", data[1].episode)) || (data.size == 1
            && !TextUtils.isEmpty(data[0].episode)
            && !TextUtils.equals("0", data[0].episode))
    }

    override fun bindData(data: List<MaiduiduiSubContent>, exposurePreview: Boolean?) {
        updateMargins(data)

        // The same test that useCompactMargins applies picks the grid, so 10 columns go with
        // EpisodeSelectAdapter and 5 with SelectStyle2Adapter.
        if (useCompactMargins(data)) {
            columnCount = 10
            adapter = EpisodeSelectAdapter(data, content)
        } else {
            columnCount = 5
            adapter = SelectStyle2Adapter(data, content)
        }

        // The nav row is position / columnCount, read when focus changes, so item 23 in the
        // 10-column grid highlights row 2.
        onFocusChangeListener = OnItemFocusChangeListener { position: Int, itemView: View?, hasFocus: Boolean ->
            selectAdapter.selectIndex(position / columnCount)
        }

        adapter.setFocusListener(onFocusChangeListener)
        listener?.let { adapter.setItemClickListener(it) }
    }
}
