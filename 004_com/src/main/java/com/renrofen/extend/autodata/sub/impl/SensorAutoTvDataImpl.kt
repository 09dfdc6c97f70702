/*
 * Supplies auto data for block "8" pages with isAI "6". The body gets a size, and every request
 * appends size, contentId, tcCode, contentType and videoType from the intent. The response JSON
 * becomes a SensorAutoTVData whose TVData list is the current list. setDataList marks items
 * through their upload flag, and the factory accepts only isAI "6".
 */
package com.renrofen.extend.autodata.sub.impl

import android.text.TextUtils
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoTVData
import com.renrofen.cms.bean.TVData
import com.renrofen.extend.autodata.sub.AbsAutoData
import com.renrofen.n1.autodata.AutoData2
import com.renrofen.n1.autodata.AutoDataCreator
import com.renrofen.n1.autodata.AutoDataParams
import com.renrofen.utils.JsonUtil

/**
 * 区块类型为“8”且AI类型为“6”的自动数据
 */
class SensorAutoTvDataImpl(
        page: Page?,
        params: AutoDataParams?
) : AbsAutoData<SensorAutoTVData, TVData>(page, params) {
    override fun applyRequest(isLarge: Boolean, body: RequestBody?) {
        body?.params?.put("size", if (isLarge) "50" else "20")
    }

    override fun appendParams(
            url: String?,
            sceneUrl: HashMap<String, String>?,
            builder: StringBuilder,
            params: AutoDataParams?
    ) {
        // There is no aiFlag check, so every request gets these parameters, and the URL size stays
        // 20 even when isLarge puts 50 in the body. A missing contentId, tcCode or contentType
        // extra is sent as an empty value.
        builder
                .append("&size=20")
                .append("&contentId=")
                .append(params?.intent?.getStringExtra("contentId").orEmpty())
                .append("&tcCode=")
                .append(params?.intent?.getStringExtra("tcCode").orEmpty())
                .append("&contentType=")
                .append(params?.intent?.getStringExtra("contentType").orEmpty())
                .append("&videoType=")
                .append(
                        // 未传videoType时使用全部分类
                        params?.intent?.getStringExtra("videoType").let {
                            // Null and empty values both take the default, so videoType is never
                            // blank in the URL. Example: no extra gives "all_category", while
                            // "movie" stays "movie".
                            if (it.isNullOrEmpty()) {
                                "all_category"
                            } else {
                                it
                            }
                        }
                )
    }

    override fun parseResponse(responseBody: String?): SensorAutoTVData? {
        // let passes responseBody on unchanged, so a null body reaches JsonUtil.fromJson as it
        // does in the other implementations.
        return responseBody.let { JsonUtil.fromJson(it, SensorAutoTVData::class.java) }
    }

    override fun getCurrentList(): MutableList<TVData>? {
        return data?.data
    }

    /**
     * 与list中contentId相同的条目upload置0，其余置1
     */
    override fun setDataList(list: List<TVData>?) {
        // Each item starts at 1 and drops to 0 when any entry in list has an equal contentId; two
        // null ids also count as equal. A null list changes nothing.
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
        return 39314
    }

    class SensorAutoTvDataFactory : AutoDataCreator<SensorAutoTVData, TVData> {
        private val aiTypes = arrayOf("6")
        override fun create(
                page: Page?,
                params: AutoDataParams?
        ): AutoData2<SensorAutoTVData, TVData> {
            return SensorAutoTvDataImpl(page, params)
        }

        override fun accepts(page: Page?): Boolean {
            // Requires a non-null page with block type "8" and isAI "6".
            return page != null && "8" == page.blockType && page.isAI in aiTypes
        }

        override fun isFallback(): Boolean {
            return false
        }
    }
}
