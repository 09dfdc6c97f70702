/*
 * Shows an episode list for TencentSubContent. The type name and episode field of the first two
 * items choose between SelectStyle1Adapter with ten per page and SelectStyle2Adapter with five.
 * updateUI uses the same test, so the margins match the adapter choice.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.widget.LeanHorizontalGridView

class BottomMenuListViewSubContent(context: Context,
                                   rootView: View,
                                   recyclerView: LeanHorizontalGridView,
                                   recyclerViewNav: LeanHorizontalGridView,
                                   selectIndex: Int,
                                   data: List<TencentSubContent>,
                                   content: Any?
) : BottomMenuListView<TencentSubContent>(context, rootView, recyclerView, recyclerViewNav, selectIndex, data, content) {

    override fun checkType(data: List<TencentSubContent>): Boolean {
        // True only with at least two items, the first typed "动漫" or "电视剧", and both episodes
        // non-empty and not both "0". "0","1" passes, and a single item is never multi-episode,
        // unlike the Mdd version.
        return if (data.size > 1) { // 默认已排序
            ((TextUtils.equals("动漫", data[0].typeName) || TextUtils.equals("电视剧", data[0].typeName))
                    && !TextUtils.isEmpty(data[0].episode)
                    && !TextUtils.isEmpty(data[1].episode) && (!(TextUtils.equals("0", data[0].episode) && TextUtils.equals("0",
                data[1].episode))))
        } else {
            false
        }
    }

    override fun createAdapterByData(data: List<TencentSubContent>) {
        updateUI(data)
        if (checkType(data)) {
            this.pageSize = 10
            adapter = SelectStyle1Adapter(data, content)
        } else {
            this.pageSize = 5
            adapter = SelectStyle2Adapter(data, content)
        }
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(position: Int, view: View?, hasFocus: Boolean) {
                // pageSize is read when focus changes, so position 14 selects page 2 at five per
                // page.
                selectAdapter.setSelectedIndex(position / pageSize)
            }
        }
        adapter.setOnFocusListener(onFocusChangeListener)
        listener?.let {
            adapter.setOnItemClickListener(it)
        }
    }
}
