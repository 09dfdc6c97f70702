/*
 * Concrete panel that fixes five items per range and plugs a SelectStyle2Adapter into the shared
 * grid setup. It passes the repeat-click flag through and keeps the navigation grid's selected
 * range in step with item focus.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.view.View
import com.renrofen.libs.widget.LeanHorizontalGridView

internal class SelectStyle2GridPanel(
    context: Context,
    rootView: View,
    recyclerView: LeanHorizontalGridView,
    recyclerViewNav: LeanHorizontalGridView,
    selectIndex: Int,
    data: List<Any>,
    content: Any?,
) : BaseSelectGridPanel<Any>(
    context = context,
    rootView = rootView,
    recyclerView = recyclerView,
    recyclerViewNav = recyclerViewNav,
    selectIndex = selectIndex,
    data = data,
    content = content,
) {

    fun setHighlightEnabled(enabled: Boolean) {
        if (adapter is SelectStyle2Adapter<*>) {
            (adapter as SelectStyle2Adapter<*>).setRepeatClick(enabled)
        }
    }

    override fun bindData(data: List<Any>, repeatClick: Boolean?) {
        updateMargins(data)
        columnCount = 5
        adapter = SelectStyle2Adapter(data, content)
        if (adapter is SelectStyle2Adapter<*>) {
            (adapter as SelectStyle2Adapter<*>).setRepeatClick(repeatClick ?: false)
        }
        // As focus moves across items, the navigation grid selects the matching range, so position
        // 7 selects range 1. selectAdapter is read only when focus changes, after setupGrids has
        // created it.
        onFocusChangeListener = OnItemFocusChangeListener { position, _, _ ->
            selectAdapter.selectIndex(position / columnCount)
        }
        adapter.setFocusListener(onFocusChangeListener)
        // The click listener is copied only if it is set before this bind runs.
        listener?.let(adapter::setItemClickListener)
    }
}
