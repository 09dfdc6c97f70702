/*
 * Supplies auto data for block type "6" pages. The request body gets a size, the response JSON is
 * parsed into an AutoBlock whose rows form the current list, and setDataList marks which rows
 * appear in a given list. The nested factory matches pages by block type and creates instances.
 */
package com.renrofen.extend.autodata.sub.impl

import android.text.TextUtils
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Row
import com.renrofen.extend.autodata.sub.AbsAutoData
import com.renrofen.n1.autodata.AutoDataCreator
import com.renrofen.n1.autodata.AutoDataParams
import com.renrofen.utils.JsonUtil

/**
 * 区块类型为“6”的自动数据
 */
class AutoBlockImpl(
        page: Page?,
        params: AutoDataParams?
) : AbsAutoData<AutoBlock, Row>(page, params) {
    override fun applyRequest(isLarge: Boolean, body: RequestBody?) {
        // Size is 50 for a large request and 20 otherwise; with no body or params map nothing is
        // set.
        body?.params?.put("size", if (isLarge) "50" else "20")
    }

    /**
     * This block type adds no URL parameters.
     */
    override fun appendParams(
            url: String?,
            sceneUrl: HashMap<String, String>?,
            builder: StringBuilder,
            params: AutoDataParams?
    ) {
    }

    override fun parseResponse(responseBody: String?): AutoBlock? {
        return JsonUtil.fromJson(responseBody, AutoBlock::class.java)
    }

    override fun getCurrentList(): MutableList<Row>? {
        return data?.rows
    }

    /**
     * 与list中contentId相同的条目upload置0，其余置1
     */
    override fun setDataList(list: List<Row>?) {
        // A null list leaves every flag unchanged, and an empty list sets every row to 1. Example:
        // rows A, B and C with list [B] end as 1, 0 and 1.
        list?.let { nList ->
            val data = getData()
            data?.rows?.forEach {
                it.upload = 1
                nList.forEach { n ->
                    if (TextUtils.equals(it.contentId, n.contentId)) {
                        it.upload = 0
                        return@forEach
                    }
                }
            }
        }
    }

    override fun getViewType(): Int {
        return 39312
    }

    class AutoBlockFactory : AutoDataCreator<AutoBlock, Row> {
        /**
         * 只接受区块类型为“6”的页面
         */
        override fun accepts(page: Page?): Boolean {
            return page != null && "6" == page.blockType
        }

        override fun create(page: Page?, params: AutoDataParams?): AutoBlockImpl {
            return AutoBlockImpl(page, params)
        }

        /**
         * This factory reports itself as a fallback, while the AI-typed block "8" factories return
         * false.
         */
        override fun isFallback(): Boolean {
            return true
        }
    }
}
