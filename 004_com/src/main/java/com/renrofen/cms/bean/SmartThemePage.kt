/*
 * Holds one smart recommendation zone and turns it into a Page through switchToPage, which
 * converts each SmartThemeProgram using a layout-dependent flag and copies the zone's logId,
 * expId, strategyId and retrieveId onto every resulting Program. equals and hashCode use the same
 * seven fields and leave out logId, expId, strategyId and sceneType.
 */
package com.renrofen.cms.bean

import android.text.TextUtils
import androidx.annotation.Keep

@Keep
data class SmartThemePage(var contentList: MutableList<SmartThemeProgram>? = null,
                          var themeId: String? = null,
                          var themeName: String? = null,
                          var themeType: String? = null,
                          /**智能推荐专区点位（以上大分类）*/
                          var thBlockCode: String? = null,
                          var retrieveId: String? = null,
                          var vip_ratio: String? = null,
                          /**智能推荐专区模型任务 ID*/
                          var logId: String? = null,
                          /**智能推荐专区 AB 实验 ID*/
                          var expId: String? = null,
                          /**智能推荐专区推荐策略 ID*/
                          var strategyId: String? = null,
                          var sceneType: String? = null
) {

    /**
     * Two pages that differ only in logId, expId, strategyId or sceneType compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SmartThemePage

        if (contentList != other.contentList) return false
        if (themeId != other.themeId) return false
        if (themeName != other.themeName) return false
        if (themeType != other.themeType) return false
        if (thBlockCode != other.thBlockCode) return false
        if (retrieveId != other.retrieveId) return false
        if (vip_ratio != other.vip_ratio) return false

        return true
    }

    /**
     * Combines the same seven fields as equals so that equal pages share a hash; a field added to
     * one of the two methods must be added to the other.
     */
    override fun hashCode(): Int {
        var result = contentList?.hashCode() ?: 0
        result = 31 * result + (themeId?.hashCode() ?: 0)
        result = 31 * result + (themeName?.hashCode() ?: 0)
        result = 31 * result + (themeType?.hashCode() ?: 0)
        result = 31 * result + (thBlockCode?.hashCode() ?: 0)
        result = 31 * result + (retrieveId?.hashCode() ?: 0)
        result = 31 * result + (vip_ratio?.hashCode() ?: 0)
        return result
    }

    fun switchToPage(): Page {
        val page = Page()
        val programs = mutableListOf<Program>()
        //默认金刚位布局
        page.layoutCode = if(thBlockCode.isNullOrEmpty()) "layout_008" else thBlockCode
        // 频道详情页布局用金刚位
        val isSmallBanner = !TextUtils.equals(page.layoutCode,"layout_004") // 是否金刚位或金刚位2带自己翻页按钮
        // A null or empty thBlockCode yields layout_008 and isSmallBanner true; only layout_004
        // gives false. A null contentList makes size 0, so the page gets an empty program list.
        val size = contentList?.size ?: 0
        for (index in 0 until size){
            // Entries that are null or that convert to null are skipped, so programs can be
            // shorter than contentList.
            val element = contentList?.getOrNull(index)?.switchToProgram(isSmallBanner)
            if(element != null){
                programs.add(element)
            }
        }
        // Overwrites each program's IDs with the zone's values, null values included.
        programs.onEach {
            //智能推荐模型参数透传
            it.log_id = logId
            it.exp_id = expId
            it.strategy_id = strategyId
            it.retrieve_id = retrieveId
        }

        page.blockType = "1"
        page.blockTitle = themeName
        page.blockId = themeId
        page.programs = programs
        page.haveBlockTitle = "1"
        page.haveCellTitle = "1"
        page.isAI = ""
        page.sceneType = sceneType
        return page
    }

    override fun toString(): String {
        return "SmartThemePage(contentList=$contentList, themeId=$themeId, themeName=$themeName, themeType=$themeType, themeType=$thBlockCode, retrieveId=$retrieveId, vip_ratio=$vip_ratio"
    }


}
