/*
 * Decides whether an update dialog may appear on a page by checking the page flag against a
 * location list read from the OTA_OPEN_LOCATION boot config. The config is parsed once, when the
 * object is initialized. The PAGE_ constants name flags that can be matched against that list.
 */
package com.renrofen.plugin.details.update

import androidx.annotation.Keep
import com.renrofen.cms.BootGuide
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.JsonUtil

object UpdateDialogPageConfigManager {
    const val TAG = "UpdateDialogPageConfigManager"

    const val PAGE_PANEL = "panel"
    const val PAGE_SERIES_DETAIL = "seriesDetail"//节目详情页
    const val PAGE_COLUMN_DETAIL = "columnDetail"//栏目详情页
    const val PAGE_CT_DETAIL = "ctDetail"
    const val PAGE_COLLECTION_DETAIL = "collectionDetail"//集合详情
    const val PAGE_FULL_SCREEN_PLAYER = "fullScreenPlayer"//全屏播放
    const val PAGE_SPECIAL = "special"//专题
    const val PAGE_EXTERNAL_SPECIAL = "externalSpecial"//外接专题
    const val PAGE_FAST = "fast"
    const val PAGE_EXTERNAL_FAST = "externalFast"


    //升级配置
    private var updateConfig: UpdateConfigBean? = loadUpdateConfig()

    /**
     * Returns null for a missing or empty config and on any parse error, which makes every later
     * check false.
     */
    private fun loadUpdateConfig(): UpdateConfigBean? {
        var config: UpdateConfigBean? = null
        try {
            val json = BootGuide.getBaseUrl("OTA_OPEN_LOCATION")
            if ((json == null) || json.isEmpty()) {
                return null
            }
            config = JsonUtil.fromJson(json, UpdateConfigBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return config
    }

    //判断页面是否允许展示弹更框
    fun canShowUpdateDialog(pageFlag: String?): Boolean {
        TvLogHelper.error(TAG, "allowShowUpdateDialog pageFlag=$pageFlag")
        if (pageFlag == null || pageFlag.isEmpty()) {
            return false
        }
        // This is an exact, case-sensitive match: with location ["panel"], "panel" passes and
        // "seriesDetail" does not.
        return updateConfig?.location?.contains(pageFlag) ?: false
    }

    @Keep
    data class UpdateConfigBean(val location: List<String>?)
}
