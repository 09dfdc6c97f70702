/*
 * Shows an episode list for MaiduiduiSubContent. checkType decides from the episode field whether
 * the data is multi-episode. createAdapterByData then picks MddSelectStyle1Adapter with ten per
 * page or SelectStyle2Adapter with five. updateUI runs the same check, so the margins match the
 * adapter choice. Focus moves update the navigation page as in the base class.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renrofen.cms.bean.MaiduiduiSubContent
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.plugin.player.player.mdd.MddSelectStyle1Adapter

class BottomMenuListViewMddSubContent(context: Context,
                                      rootView: View,
                                      recyclerView: LeanHorizontalGridView,
                                      recyclerViewNav: LeanHorizontalGridView,
                                      selectIndex: Int,
                                      data: List<MaiduiduiSubContent>,
                                      content: Any?
) : BottomMenuListView<MaiduiduiSubContent>(context, rootView, recyclerView, recyclerViewNav, selectIndex, data, content) {

    /**
     * The first two items, or the only one, must each have a non-empty episode other than "0".
     * Episodes "1","2" give true; "0","1" give false; an empty list gives false.
     */
    override fun checkType(data: List<MaiduiduiSubContent>): Boolean {
        if (data.size > 1) { // 默认已排序
            if ((!TextUtils.isEmpty(data[0].episode) && !TextUtils.equals("0", data[0].episode))
                && (!TextUtils.isEmpty(data[1].episode) && !TextUtils.equals("0", data[1].episode))) {
                // 多部
                return true
            }
        } else if (data.size == 1) {
            if ((!TextUtils.isEmpty(data[0].episode) && !TextUtils.equals("0", data[0].episode))) {
                return true
            }
        }
        return false
    }

    override fun createAdapterByData(data: List<MaiduiduiSubContent>) {
        updateUI(data)

        if (checkType(data)) {
            // pageSize is set here and read again by the focus listener whenever focus changes, so
            // both use the same value: position 14 selects page 1 at ten per page.
            this.pageSize = 10
            adapter = MddSelectStyle1Adapter(data, content)
        } else {
            this.pageSize = 5
            adapter = SelectStyle2Adapter(data, content)
        }

        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(position: Int, view: View?, hasFocus: Boolean) {
                selectAdapter.setSelectedIndex(position / pageSize)
            }
        }
        adapter.setOnFocusListener(onFocusChangeListener)
        // A click listener is attached only if it was set before this runs.
        listener?.let {
            adapter.setOnItemClickListener(it)
        }
    }

}
