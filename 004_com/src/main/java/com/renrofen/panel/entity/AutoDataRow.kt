/*
 * A Leanback list row that fills its adapter with one block's items. It first checks a cache,
 * shared by the caller and keyed by block id, and otherwise asks AutoData for the data, getting
 * the items back through onResult. Both paths go through addItems, which inserts the list at the
 * front of the adapter and stores it in the cache.
 */
package com.renrofen.panel.entity

import android.content.Context
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import com.renrofen.cms.bean.Page
import com.renrofen.cms.factory.AutoData
import com.renrofen.panel.PanelBlockState

/**
 * @描述: 展示每组组件数据的集合
 */
data class AutoDataRow(

    val context: Context,
    //头部数据
    val header: HeaderItem?,
    //缓存
    val cache: HashMap<String, MutableList<Any>?>,
    //Adapter
    private val adapter: ArrayObjectAdapter?,
    //当前组件所表示的数据集合
    val data: Page?,

    val extend: PanelBlockState?

) : ListRow(header, adapter), AutoData.AutoResultListener {

    // 构造时组件的blockId，作为缓存的key
    private val blockId: String? = data?.blockId

    init {
        data?.apply {
            if (!this.blockId.isNullOrEmpty()) {
                // Inside apply, blockId refers to the page's own id. A cached entry, even a null
                // one, is reused instead of starting a new request.
                if (cache.containsKey(blockId)) {
                    addItems(cache[blockId])
                } else {
                    // The row passes itself as the listener, so the loaded items arrive in
                    // onResult.
                    AutoData(context, this, "", this@AutoDataRow, null)
                }
            }
        }
    }

    // 将最新的数据添加到对应的组件，并更新缓存
    private fun addItems(list: MutableList<Any>?) {
        list?.apply {
            // A null or empty list is neither shown nor cached, so a later row with the same id
            // will request the data again.
            if (isNotEmpty() && !blockId.isNullOrEmpty()) {
                cache[blockId!!] = list
                adapter?.addAll(0, this)
            }
        }
    }

    override fun onResult(autoData: AutoData, currentData: Any?) {
        addItems(autoData.getDataList()?.toMutableList())
    }

    override fun onError(code: String?, message: String?) {}

}
