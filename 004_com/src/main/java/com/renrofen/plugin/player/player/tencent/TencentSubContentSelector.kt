/*
 * Builds the episode picker grid for Tencent items from a list of Any. A ten-column
 * SelectStyle1Adapter grid is used only when the first two entries are TencentSubContent of the
 * listed type names with usable episode values. Otherwise a five-column SelectStyle2Adapter grid
 * is used. Focus is linked to the nav row.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.widget.LeanHorizontalGridView

/**
 * 腾讯
 */
class TencentSubContentSelector(
    context: Context,
    rootView: View,
    recyclerView: LeanHorizontalGridView,
    recyclerViewNav: LeanHorizontalGridView,
    selectIndex: Int,
    data: List<Any>,
    content: Any?
) :
    BaseSelectGridPanel<Any>(
        context,
        rootView,
        recyclerView,
        recyclerViewNav,
        selectIndex,
        data,
        content
    ) {

    /**
     * Needs at least two entries, and both must be TencentSubContent; an empty list, a one-item
     * list or any other type gives false.
     */
    override fun useCompactMargins(data: List<Any>): Boolean {
        if (data.isEmpty()) {
            return false
        }
        var cMatchRules = false
        if (data.size > 1 && (data[0] is TencentSubContent) && (data[1] is TencentSubContent)) {
            val subContent = data[0] as TencentSubContent
            val nextContent = (data[1] as TencentSubContent)

            // Panel style "2" on the first entry forces the wide layout before the other tests
            // run.
            if(subContent.playerPanelStyle == "2"){
                return false
            }
            // 动漫或电视剧且前两集带有效集数时使用紧凑格子
            cMatchRules = data.size > 1
                    && (TextUtils.equals("动漫", subContent.typeName)
                    || TextUtils.equals("电视剧", subContent.typeName))
                    && !TextUtils.isEmpty(subContent.episode)
                    && !TextUtils.isEmpty(nextContent.episode)
                    && !(TextUtils.equals("0", subContent.episode) && TextUtils.equals("0", nextContent.episode))
        }
        return cMatchRules
    }

    override fun bindData(data: List<Any>, exposurePreview: Boolean?) {
        updateMargins(data)

        if (useCompactMargins(data)) {
            columnCount = 10
            adapter = SelectStyle1Adapter(data, content)
        } else {
            columnCount = 5
            adapter = SelectStyle2Adapter(data, content)
        }

        // The nav row is position / columnCount, so item 15 highlights row 1 in the 10-column grid
        // and row 3 in the 5-column grid.
        onFocusChangeListener = OnItemFocusChangeListener { position: Int, itemView: View?, hasFocus: Boolean ->
            selectAdapter.selectIndex(position / columnCount)
        }

        adapter.setFocusListener(onFocusChangeListener)
        listener?.let { adapter.setItemClickListener(it) }
    }
}
