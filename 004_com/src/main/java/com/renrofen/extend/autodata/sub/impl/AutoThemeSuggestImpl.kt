/*
 * Supplies auto data for block "8" pages whose isAI is "7". The body gets a limit, aiFlag "7" adds
 * user and location query parameters, and the response JSON becomes an AutoThemeSuggest.
 * getCurrentList copies the response-level tracking fields onto the items before returning them,
 * and setDataList marks items by contentId.
 */
package com.renrofen.extend.autodata.sub.impl

import android.text.TextUtils
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.AutoThemeSuggest
import com.renrofen.cms.bean.Page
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
 * 区块类型为“8”且AI类型为“7”的自动数据
 */
class AutoThemeSuggestImpl(
        page: Page?,
        params: AutoDataParams?
) : AbsAutoData<AutoThemeSuggest, AutoThemeSuggest.DataBean>(page, params) {

    override fun applyRequest(isLarge: Boolean, body: RequestBody?) {
        // This type sends the count as "limit" rather than "size": 50 for a large request, 20
        // otherwise.
        body?.params?.put("limit", if (isLarge) "50" else "20")
    }

    override fun appendParams(
            url: String?,
            sceneUrl: HashMap<String, String>?,
            builder: StringBuilder,
            params: AutoDataParams?
    ) {
        // Only aiFlag "7" adds user id, app version, province and city; other values append
        // nothing.
        if ("7" == aiFlag) {
            builder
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

    override fun parseResponse(responseBody: String?): AutoThemeSuggest? {
        return JsonUtil.fromJson(responseBody, AutoThemeSuggest::class.java)
    }

    /**
     * 返回列表前把外层的logId、expId、strategyId、thBlockCode写入每个条目
     */
    override fun getCurrentList(): MutableList<AutoThemeSuggest.DataBean>? {
        // The copy runs on every call and changes the parsed items in place, so the returned list
        // holds the same objects that data holds. With no parsed data it returns null.
        this.data?.let { suggest ->
            this.data?.data?.forEach {
                it.logId = suggest.logId
                it.expId = suggest.expId
                it.strategyId = suggest.strategyId
                it.thBlockCode = suggest.thBlockCode
            }
        }
        return data?.data
    }

    /**
     * 与list中contentId相同的条目isUpload置0，其余置1
     */
    override fun setDataList(list: List<AutoThemeSuggest.DataBean>?) {
        // Each item starts at 1 and becomes 0 if any entry in list has the same contentId.
        // Example: items A and B with list [A] end as 0 and 1; a null list changes nothing.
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
        return 39316
    }

    class AutoThemeSuggestFactory : AutoDataCreator<AutoThemeSuggest, AutoThemeSuggest.DataBean> {
        private val aiTypes = arrayOf("7")
        override fun create(
                page: Page?,
                params: AutoDataParams?
        ): AutoData2<AutoThemeSuggest, AutoThemeSuggest.DataBean> {
            return AutoThemeSuggestImpl(page, params)
        }

        override fun accepts(page: Page?): Boolean {
            // Requires a non-null page with block type "8" and isAI in aiTypes, so only "7"
            // matches.
            return page != null && "8" == page.blockType && page.isAI in aiTypes
        }

        override fun isFallback(): Boolean {
            return false
        }
    }
}
