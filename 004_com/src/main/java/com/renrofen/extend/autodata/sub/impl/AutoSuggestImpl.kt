/*
 * Supplies auto data for block type "8" pages. The body gets a size, extra query parameters are
 * appended according to aiFlag and the page's isSearch value, and the response JSON is parsed into
 * an AutoSuggest whose data list is the current list. setDataList marks items by contentId. The
 * nested factory accepts any block "8" page and reports itself as a fallback.
 */
package com.renrofen.extend.autodata.sub.impl

import android.text.TextUtils
import com.renrofen.cms.RequestBody
import com.renrofen.cms.bean.AutoSuggest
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
 * 对应区块类型为“8”的自动数据
 */
class AutoSuggestImpl(
        page: Page?,
        params: AutoDataParams?
) : AbsAutoData<AutoSuggest, AutoSuggest.DataBean>(page, params) {
    override fun applyRequest(isLarge: Boolean, body: RequestBody?) {
        body?.params?.put("size", if (isLarge) "50" else "20")
    }

    override fun appendParams(
            url: String?,
            sceneUrl: HashMap<String, String>?,
            builder: StringBuilder,
            params: AutoDataParams?
    ) {
        // With aiFlag "0", isSearch "1" sends the actors and directors extras joined as one value
        // plus size 20. isSearch "2" asks for page 1 with size 6, and any other isSearch adds
        // nothing. The early return keeps the aiFlag "4" parameters out.
        if ("0" == aiFlag) {
            if ("1" == page?.isSearch) {
                builder.append("&actorsOrDirector=")
                        .append(
                                encodeUrl(
                                        joinNonEmpty(
                                                params?.intent?.getStringExtra("actors"),
                                                params?.intent?.getStringExtra("directors")
                                        )
                                )
                        )
                builder.append("&size=20")
            } else if ("2" == page?.isSearch) {
                builder.append("&page=1").append("&size=6")
            }
            return
        }
        // aiFlag "4" adds a recommendation content type plus user id, app version, province and
        // city; any other aiFlag value leaves the builder untouched.
        if ("4" == aiFlag) {
            builder
                    .append("&customContentType=TC&isRecommend=true")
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

    /**
     * 用“|”连接非空字符串
     */
    private fun joinNonEmpty(vararg s: String?): String {
        // Null and empty inputs are skipped, and "|" goes only between kept values. So ("X", null)
        // gives "X", ("X", "Y") gives "X|Y", and input that is all empty gives an empty string.
        val result = StringBuilder()
        s.forEach {
            if (!TextUtils.isEmpty(it)) {
                if (result.isNotEmpty()) {
                    result.append("|")
                }
                result.append(it)
            }
        }
        return result.toString()
    }

    override fun parseResponse(responseBody: String?): AutoSuggest? {
        return JsonUtil.fromJson(responseBody, AutoSuggest::class.java)
    }

    override fun getCurrentList(): MutableList<AutoSuggest.DataBean>? {
        return data?.data
    }

    /**
     * 与list中contentId相同的条目isUpload置0，其余置1
     */
    override fun setDataList(list: List<AutoSuggest.DataBean>?) {
        // Each item starts at 1 and drops to 0 when any entry in list has an equal contentId; two
        // null ids also count as equal. A null list changes nothing.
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
        return 39317
    }

    class AutoSuggestFactory : AutoDataCreator<AutoSuggest, AutoSuggest.DataBean> {
        override fun create(
                page: Page?,
                params: AutoDataParams?
        ): AutoData2<AutoSuggest, AutoSuggest.DataBean> {
            return AutoSuggestImpl(page, params)
        }

        /**
         * Matches every block "8" page whatever its isAI value, so it overlaps the AI-typed
         * factories, which return false from isFallback.
         */
        override fun accepts(page: Page?): Boolean {
            return "8" == page?.blockType
        }

        override fun isFallback(): Boolean {
            return true
        }
    }
}
