/*
 * Supplies auto data for block "8" pages whose isAI is "1" or "5". The body gets a size, aiFlag
 * picks the query parameters appended to the URL, and the response JSON becomes a SensorAutoData
 * whose data list is the current list. aiFlag "1" sends a scene-based field with user and location
 * values, and aiFlag "5" sends related-recommendation values taken from the intent. Any other
 * value appends nothing. setDataList marks items by contentId.
 */
package com.renrofen.extend.autodata.sub.impl

import android.text.TextUtils
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.extend.autodata.sub.AbsAutoData
import com.renrofen.libs.Libs
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.autodata.AutoData2
import com.renrofen.n1.autodata.AutoDataCreator
import com.renrofen.n1.autodata.AutoDataParams
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils

/**
 * 区块类型为“8”且AI类型为“1”或“5”的自动数据
 */
class SensorAutoDataImpl(
        page: Page?,
        params: AutoDataParams?
) : AbsAutoData<SensorAutoData, SensorAutoData.DataBean>(page, params) {
    override fun applyRequest(isLarge: Boolean, body: RequestBody?) {
        // Size is 50 for a large request and 20 otherwise.
        body?.params?.put("size", if (isLarge) "50" else "20")
    }

    override fun appendParams(
            url: String?,
            sceneUrl: HashMap<String, String>?,
            builder: StringBuilder,
            params: AutoDataParams?
    ) {
        // aiFlag "1" takes field from the sceneType entry of sceneUrl and adds user id, app
        // version, province and city.
        if ("1" == aiFlag) {
            // When sceneUrl is null, the field value is written as an empty string.
            builder.append("&field=")
                    .append(sceneUrl?.getStringOrDefault("sceneType", "") ?: "")
                    .append("&userid=")
                    .append(
                            StorageManager.getInstance().userId
                    ).append("&versionCode=")
                    .append(SystemUtils.getVersionCode(Libs.get().context))
                    .append("&provinceCode=")
                    .append(CityCodeManager.provinceCode)
                    .append("&cityCode=")
                    .append(CityCodeManager.cityCode)
            // Only the section id "exit_" gets an explicit size of 20 in the URL; other sections
            // get no size parameter here.
            if (params?.sectionId == "exit_") {
                builder.append("&size=20")
            }
            // Returning here keeps the aiFlag "5" parameters from also being appended.
            return
        }
        if ("5" == aiFlag) {
            // Field and size are fixed for related recommendations. A missing contentId,
            // contentType or videoType extra is sent as an empty value.
            builder.append("&field=")
                    .append("related_recommend")
                    .append("&size=20")
                    .append("&contentId=")
                    .append(params?.intent?.getStringExtra("contentId").orEmpty())
                    .append("&contentType=")
                    .append(params?.intent?.getStringExtra("contentType").orEmpty())
                    .append("&videoType=")
                    .append(params?.intent?.getStringExtra("videoType").orEmpty())
                    .append("&userid=")
                    .append(StorageManager.getInstance().userId)
                    .append("&versionCode=")
                    .append(SystemUtils.getVersionCode(Libs.get().context))
                    .append("&provinceCode=")
                    .append(CityCodeManager.provinceCode)
                    .append("&cityCode=")
                    .append(CityCodeManager.cityCode)
            return
        }

    }

    override fun parseResponse(responseBody: String?): SensorAutoData? {
        return JsonUtil.fromJson(responseBody, SensorAutoData::class.java)
    }

    override fun getCurrentList(): MutableList<SensorAutoData.DataBean>? {
        return data?.data
    }

    /**
     * 与list中contentId相同的条目isUpload置0，其余置1
     */
    override fun setDataList(list: List<SensorAutoData.DataBean>?) {
        // Each item starts at 1 and drops to 0 when any entry in list has an equal contentId.
        // Example: items A, B and C with list [C] end as 1, 1 and 0; an empty list leaves all at
        // 1.
        list?.let { nList ->
            val data = getData()
            data?.data?.forEach {
                it.isUpload = 1
                nList.forEach { n ->
                    if (TextUtils.equals(it.contentId, n.contentId)) {
                        it.isUpload = 0
                        return@forEach
                    }
                }
            }
        }
    }

    override fun getViewType(): Int {
        return 39313
    }

    class SensorAutoDataFactory : AutoDataCreator<SensorAutoData, SensorAutoData.DataBean> {
        /**
         * These are the isAI values this factory accepts; a page also needs block type "8".
         */
        private val aiTypes = arrayOf("1", "5")
        override fun create(
                page: Page?,
                params: AutoDataParams?
        ): AutoData2<SensorAutoData, SensorAutoData.DataBean> {
            return SensorAutoDataImpl(page, params)
        }

        override fun accepts(page: Page?): Boolean {
            // A null page is rejected before blockType or isAI is read.
            return page != null && "8" == page.blockType && page.isAI in aiTypes
        }

        override fun isFallback(): Boolean {
            return false
        }
    }
}
