/*
 * Shows an episode list for TencentContent data, always with SelectStyle2Adapter, five per page
 * and the smaller margins from the inherited checkType. Its focus listener moves the navigation
 * page to follow the focused item: focus on position 7 selects page 1. The listener reads
 * selectAdapter only when a focus event fires, so init must have assigned it by then.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.view.View
import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.widget.LeanHorizontalGridView

class BottomMenuListViewContent(context: Context,
                                rootView: View,
                                recyclerView: LeanHorizontalGridView,
                                recyclerViewNav: LeanHorizontalGridView,
                                selectIndex: Int,
                                data: List<TencentContent>,
                                content: Any?) : BottomMenuListView<TencentContent>(context, rootView, recyclerView, recyclerViewNav,  selectIndex, data, content) {

    override fun createAdapterByData(data: List<TencentContent>) {
        updateUI(data)

        pageSize = 5
        adapter = SelectStyle2Adapter(data, content)
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(position: Int, view: View?, hasFocus: Boolean) {
                selectAdapter.setSelectedIndex(position / pageSize)
            }
        }
        adapter.setOnFocusListener(onFocusChangeListener)
        // A click listener is attached only if it was set before this runs; setting listener later
        // does not reach an adapter already built.
        listener?.let {
            adapter.setOnItemClickListener(it)
        }
    }
}
