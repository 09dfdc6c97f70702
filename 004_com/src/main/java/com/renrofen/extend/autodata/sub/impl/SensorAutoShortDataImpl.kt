/*
 * Supplies short-video auto data for block "8" pages with isAI "3". The body gets a size, the URL
 * always gets size 20, and the response JSON is parsed into a SensorAutoShortData whose ShortData
 * list is the current list. setDataList marks items through their upload flag.
 */
package com.renrofen.extend.autodata.sub.impl

import android.text.TextUtils
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoShortData
import com.renrofen.cms.bean.ShortData
import com.renrofen.extend.autodata.sub.AbsAutoData
import com.renrofen.n1.autodata.AutoData2
import com.renrofen.n1.autodata.AutoDataCreator
import com.renrofen.n1.autodata.AutoDataParams
import com.renrofen.utils.JsonUtil

/**
 * 区块类型为“8”且AI类型为“3”的短视频自动数据
 */
class SensorAutoShortDataImpl(
        page: Page?,
        params: AutoDataParams?
) : AbsAutoData<SensorAutoShortData, ShortData>(page, params) {
    override fun applyRequest(isLarge: Boolean, body: RequestBody?) {
        body?.params?.put("size", if (isLarge) "50" else "20")
    }

    override fun appendParams(
            url: String?,
            sceneUrl: HashMap<String, String>?,
            builder: StringBuilder,
            params: AutoDataParams?
    ) {
        // This is appended with no aiFlag check, so the URL says 20 even when the body asks for
        // 50.
        builder.append("&size=20")
    }

    override fun parseResponse(responseBody: String?): SensorAutoShortData? {
        return JsonUtil.fromJson(responseBody, SensorAutoShortData::class.java)
    }

    override fun getCurrentList(): MutableList<ShortData>? {
        return data?.data
    }

    /**
     * 与list中contentId相同的条目upload置0，其余置1
     */
    override fun setDataList(list: List<ShortData>?) {
        // Each item starts at 1 and becomes 0 if any entry in list has the same contentId.
        // Example: items A and B with list [B] end as 1 and 0; a null list changes nothing.
        list?.let { nList ->
            val data = getData()
            data?.data?.forEach {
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
        return 39315
    }

    class SensorAutoShortDataFactory : AutoDataCreator<SensorAutoShortData, ShortData> {
        private val aiTypes = arrayOf("3")
        override fun create(
                page: Page?,
                params: AutoDataParams?
        ): AutoData2<SensorAutoShortData, ShortData> {
            return SensorAutoShortDataImpl(page, params)
        }

        override fun accepts(page: Page?): Boolean {
            // Only isAI "3" on a block "8" page matches.
            return page != null && "8" == page.blockType && page.isAI in aiTypes
        }

        override fun isFallback(): Boolean {
            return false
        }
    }
}
