/*
 * Builds analytics payloads for search-page recommendations and results and passes them to the
 * sensor SDK. The show and click helpers for recommend items first write block attributes onto the
 * context's sensor target with putValue and then call SensorIntelligentItemLog, so those values
 * are in place before the track call. The content-view, page-click and result-click helpers
 * instead build a JSONObject and send it with trackEvent. uploadSearchRecommendItemClick,
 * uploadSearchRecommendPageClick and upLoadSearchResultClick call setNextSensorParam before
 * tracking. Several helpers return early unless a switch in Constant equals "1".
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.content.Context
import android.text.TextUtils
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.log.TvLogHelper
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.XBaseActivity
import com.renrofen.plugin.details.util.SensorIntelligentItemLog
import com.renrofen.sensor.recordSceneType
import com.renrofen.sensor.reportSceneForPage
import com.renrofen.utils.StringHelper
import org.json.JSONException
import org.json.JSONObject

object SearchSensorUtil {

    /**
     * Writes empty or false values to the program, panel, topic and theme fields, fixes the page
     * type and the related_recommend scene, then logs a click or a show for data at a 1-based
     * position, so position 0 is reported as "1". Clicks and shows are both gated by
     * itemViewSwitch.
     */
    @JvmStatic
    fun uploadSearchResultRecommendItemShowOrItemClick(
        context: Context?, data: Any, position: Int, isItemClick: Boolean = false
    ) {
        // Returns before touching the sensor target unless itemViewSwitch is exactly "1"; null or
        // any other value turns the report off.
        if (!TextUtils.equals("1", Constant.itemViewSwitch)) {
            return
        }
        val sensorTarget =
            SensorDataSdk.getSensorTarget(context)
        // Each field is written explicitly, as an empty string rather than left unset.
        sensorTarget?.putValue("openId", "")
        sensorTarget?.putValue("substancecode", "")
        sensorTarget?.putValue("firstLevelProgramType", "")
        sensorTarget?.putValue("secondLevelProgramType", "")

        sensorTarget?.putValue("panelType", "")
        sensorTarget?.putValue("panelSort", "")
        sensorTarget?.putValue("panelPageType", "")

        sensorTarget?.putValue("firstLevelPanelID", "")
        sensorTarget?.putValue("firstLevelPanelName", "")
        sensorTarget?.putValue("secondLevelPanelID", "")
        sensorTarget?.putValue("secondLevelPanelName", "")

        sensorTarget?.putValue("topicID", "")
        sensorTarget?.putValue("topicPosition", "")
        sensorTarget?.putValue("topicName", "")
        sensorTarget?.putValue("isItemFlow", false)

        sensorTarget?.putValue("isItemTheme", false)
        sensorTarget?.putValue("themeId", "")
        sensorTarget?.putValue("themeName", "")
        sensorTarget?.putValue("thBlockCode", "")

        // currentPageType and scene_id are the only non-empty values written here.
        sensorTarget?.putValue("currentPageType", "搜索")
        sensorTarget?.putValue("section_id", "")
        sensorTarget?.putValue("buttonName", "")
        sensorTarget?.putValue("scene_id", "related_recommend")
        // Only logged when a sensor target is available
        if (sensorTarget != null) {
            // isItemClick defaults to false, so callers that omit it log an exposure.
            if (isItemClick) {
                SensorIntelligentItemLog.trackClickEvent(
                    context,
                    data,
                    (position + 1).toString()
                )
            } else {
                SensorIntelligentItemLog.trackShowEvent(
                    context,
                    data,
                    (position + 1).toString()
                )
            }
        }
    }

    /**
     *搜索结果页推荐板块item点击
     */
    @JvmStatic
    fun uploadSearchRecommendItemClick(
        context: Context?, isExtension: Int, page: Page?, data: Any, position: Int,
        topicPosition: String
    ) {
        // Nothing is sent without a context, a page and a non-empty dataUrl on the page's first
        // program. Unlike the exposure helpers, this click is not gated by itemViewSwitch.
        if (page == null || context == null) {
            return
        }

        // The if-expression returns from the whole function when the first program is missing or
        // its dataUrl is null or empty, so the !! only runs after that check has passed.
        val sourceUrl = if (page.programs?.getOrNull(0)?.dataUrl.isNullOrEmpty()) {
            return
        } else {
            page.programs?.getOrNull(0)?.dataUrl!!
        }

        // sceneType comes from the parsed query parameters of the first program's dataUrl and is
        // passed to reportSceneForPage below.
        val params = StringHelper.parseQueryParams(sourceUrl)
        val sceneType = params["sceneType"]
        val sceneId = "search_$sceneType"

        val sensorTarget = SensorDataSdk.getSensorTarget(context)

        sensorTarget?.putValue(
            "topicID", page.blockId
        )
        sensorTarget?.putValue("topicPosition", topicPosition)
        // topicName prefers blockImg and falls back to blockTitle only when blockImg is null or
        // empty.
        sensorTarget?.putValue(
            "topicName", if (TextUtils.isEmpty(page.blockImg)) {
                page.blockTitle
            } else {
                page.blockImg
            }
        )
        // isItemFlow is true only when isExtension is exactly 1; 0, 2 or any other value reports
        // false.
        sensorTarget?.putValue(
            "isItemFlow",
            isExtension == 1
        )
        // A page whose isAI equals "7" is reported as a theme item, and themeId, themeName and
        // thBlockCode then carry its blockId, blockTitle and layoutCode. Otherwise they are empty.
        // Example: isAI "7" with blockId "B1" gives isItemTheme true and themeId "B1"; isAI "1"
        // gives false and "".
        sensorTarget?.putValue(
            "isItemTheme", TextUtils.equals(page.isAI, "7")
        )
        sensorTarget?.putValue(
            "themeId",
            if (TextUtils.equals(page.isAI, "7")) {
                page.blockId
            } else {
                ""
            }
        )
        sensorTarget?.putValue(
            "themeName", if (TextUtils.equals(page.isAI, "7")) {
                page.blockTitle
            } else {
                ""
            }
        )
        sensorTarget?.putValue(
            "thBlockCode", if (TextUtils.equals(page.isAI, "7")) {
                page.layoutCode
            } else {
                ""
            }
        )

        // The original_* fields are always written as empty strings in this report.
        sensorTarget?.putValue(
            "original_substanceid",
            ""
        )
        sensorTarget?.putValue("original_contentType", "")
        sensorTarget?.putValue(
            "original_substancename",
            ""
        )
        sensorTarget?.putValue(
            "original_firstLevelProgramType",
            ""
        )
        // Runs after the target fields are set and before the next-page parameters and the click
        // track, using the sceneType parsed above and the search page constant.
        reportSceneForPage(sceneType, context, Constant.ACTIVITY_PAGE_SEARCH, page, "SearchSensorUtil");
        // This JSON goes to setNextSensorParam and is not tracked itself. recommendPosition is
        // 1-based, so position 2 becomes "3". A JSONException only prints a stack trace.
        try {
            val `object` = JSONObject()
            `object`.put("topicID", page.blockId)
            `object`.put(
                "topicName", if (TextUtils.isEmpty(page.blockImg)) {
                    page.blockTitle
                } else {
                    page.blockImg
                }
            )
            `object`.put("masterplateid", page.layoutCode)
            `object`.put("topicPosition", topicPosition)
            `object`.put("recommendPosition", (position + 1).toString())
            sensorTarget?.setNextSensorParam(`object`)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Sits outside the try block, so the click is still tracked if building the next-page
        // parameters failed.
        SensorIntelligentItemLog.trackClickEvent(
            context,
            data,
            (position + 1).toString()
        )

    }

    /**
     *搜索结果页推荐板块item曝光
     */
    @JvmStatic
    fun uploadHotSearchRecommendItemShow(
        context: Context?, isExtension: Int, page: Page?, data: Any, position: Int,
        topicPosition: String
    ) {

        // Exposure counterpart of the click report above: it checks itemViewSwitch first, then
        // applies the same context, page and dataUrl checks.
        if (!TextUtils.equals("1", Constant.itemViewSwitch)) {
            return
        }
        if (null == page || context == null) {
            return
        }
        val sourceUrl = if (page.programs?.getOrNull(0)?.dataUrl.isNullOrEmpty()) {
            return
        } else {
            page.programs?.getOrNull(0)?.dataUrl!!
        }
        StringHelper.parseQueryParams(sourceUrl)
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        // Scene recording only happens when the context is an XBaseActivity, using its current
        // page. Other contexts skip it but still report the exposure.
        if (context is XBaseActivity) {
            recordSceneType(context, context.getCurrentPage(), page)
        }
        // Writes the same topic, flow and theme fields as the click report, but sets no next-page
        // parameters before tracking the show.
        sensorTarget?.putValue("topicID", page.blockId)
        sensorTarget?.putValue("topicPosition", topicPosition)
        sensorTarget?.putValue(
            "topicName", if (TextUtils.isEmpty(page.blockImg)) {
                page.blockTitle
            } else {
                page.blockImg
            }
        )
        sensorTarget?.putValue("isItemFlow", isExtension == 1)
        sensorTarget?.putValue("isItemTheme", TextUtils.equals(page.isAI, "7"))
        sensorTarget?.putValue(
            "themeId",
            if (TextUtils.equals(page.isAI, "7")) {
                page.blockId
            } else {
                ""
            }
        )
        sensorTarget?.putValue(
            "themeName", if (TextUtils.equals(page.isAI, "7")) {
                page.blockTitle
            } else {
                ""
            }
        )
        sensorTarget?.putValue(
            "thBlockCode", if (TextUtils.equals(page.isAI, "7")) {
                page.layoutCode
            } else {
                ""
            }
        )

        sensorTarget?.putValue(
            "original_substanceid",
            ""
        )
        sensorTarget?.putValue("original_contentType", "")
        sensorTarget?.putValue(
            "original_substancename",
            ""
        )
        sensorTarget?.putValue(
            "original_firstLevelProgramType",
            ""
        )

        // Position is reported 1-based, as in the click path.
        SensorIntelligentItemLog.trackShowEvent(
            context,
            data,
            (position + 1).toString()
        )
    }


    /**
     *搜索结果页推荐内容item曝光
     */
    @JvmStatic
    fun uploadSearchRecommendContentView(
        context: Context?,
        program: Program?,
        page: Page?,
        position: Int,
        topicPosition: String
    ) {
        // A null context, page or program, or a contentViewSwitch other than "1", sends nothing.
        if (context == null || page == null || program == null) {
            return
        }
        if (!TextUtils.equals("1", Constant.contentViewSwitch)) {
            return
        }
        try {
            val `object` = JSONObject()
            `object`.put("substanceid", program.substanceid)
            `object`.put("substancename", program.substancename)
            `object`.put("contentType", program.contentType)
            `object`.put("firstLevelProgramType", program.firstLevelProgramType)
            `object`.put("secondLevelProgramType", program.secondLevelProgramType)
            val cellCode = program.cellCode
            // recommendPosition is the 1-based position when blockType is "1" and the program's
            // cellCode otherwise. Example: position 4 in a type "1" block gives "5"; any other
            // block type sends cellCode whatever the position.
            `object`.put(
                "recommendPosition",
                if (page.blockType == "1") (position + 1).toString() else cellCode
            )
            `object`.put("topicID", page.blockId)
            `object`.put(
                "topicName", if (TextUtils.isEmpty(page.blockImg)) {
                    page.blockTitle
                } else {
                    page.blockImg
                }
            )
            `object`.put("topicPosition", topicPosition)
            // The panel, original, tab and channel fields are sent as empty strings, so each key
            // is present in the contentView event.
            `object`.put("firstLevelPanelID", "")
            `object`.put("firstLevelPanelName", "")
            `object`.put("secondLevelPanelID", "")
            `object`.put("secondLevelPanelName", "")
            `object`.put("original_substanceid", "")
            `object`.put("original_substancename", "")
            `object`.put("original_contentType", "")
            `object`.put("original_firstLevelProgramType", "")
            `object`.put("tabTitle", "")
            `object`.put("channelChar", "")
            `object`.put("tcContentId", "")
            `object`.put("tcCode", "")
            `object`.put("premiereTime", "")
            // The target is fetched inside the try block. An exception from any put or from the
            // SDK call is logged under the SearchResultFragment tag and does not propagate.
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            sensorTarget?.trackEvent("contentView", `object`)
        } catch (e: Exception) {
            TvLogHelper.error(
                "SearchResultFragment",
                "uploadSearchRecommendContentView" + e.message
            )
        }
    }

    /**
     * Sends a pageClick event for a program in a recommend block, after setting next-page
     * parameters that identify the block. It has no switch check and needs a non-null context,
     * page and program.
     */
    @JvmStatic
    fun uploadSearchRecommendPageClick(
        context: Context?,
        program: Program?,
        page: Page?,
        position: Int,
        topicPosition: String
    ) {
        if (context == null || page == null || program == null) {
            return
        }
        try {
            val `object` = JSONObject()
            `object`.put("substanceSource", "CMS")
            `object`.put("actiontype", program.getL_actionType())
            `object`.put("substanceid", program.substanceid)
            `object`.put("substancename", program.substancename)
            `object`.put("contentType", program.contentType)
            `object`.put("firstLevelProgramType", program.firstLevelProgramType)
            `object`.put("secondLevelProgramType", program.secondLevelProgramType)
            `object`.put("channelChar", "")
            `object`.put("tcContentId", "")
            `object`.put("tcCode", "")
            `object`.put("premiereTime", "")
            `object`.put("rePageID", "")
            `object`.put("rePageName", "")
            `object`.put("pageType", "")
            `object`.put("original_substanceid", "")
            `object`.put("original_substancename", "")
            `object`.put("original_contentType", "")
            `object`.put("original_Secsubstanceid", "")
            `object`.put("original_Secsubstancename", "")
            `object`.put("detailpageType", "")
            `object`.put("original_firstLevelProgramType", "")
            `object`.put("original_secondLevelProgramType", "")
            `object`.put("ClickType", "内容")
            `object`.put("tabTitle", "")
            // Here topicName is always blockTitle, while the next-page parameters below use
            // blockImg when it is non-empty.
            `object`.put("topicName", page.blockTitle)
            `object`.put("topicID", page.blockId)
            `object`.put("masterplateid", page.layoutCode)
            val cellCode = program.cellCode
            `object`.put(
                "recommendPosition",
                if (page.blockType == "1") (position + 1).toString() else cellCode
            )
            `object`.put("topicPosition", topicPosition)
            val sensorTarget = SensorDataSdk.getSensorTarget(context)
            val `object2` = JSONObject()
            `object2`.put("topicID", page.blockId)
            `object2`.put(
                "topicName", if (TextUtils.isEmpty(page.blockImg)) {
                    page.blockTitle
                } else {
                    page.blockImg
                }
            )
            `object2`.put("masterplateid", page.layoutCode)

            // setNextSensorParam runs before trackEvent. The event is sent through a second
            // getSensorTarget lookup on the same context.
            sensorTarget?.setNextSensorParam(`object2`)
            SensorDataSdk.getSensorTarget(context)?.trackEvent("pageClick", `object`)
        } catch (e: Exception) {
            TvLogHelper.error(
                "SearchResultFragment",
                "uploadSearchRecommendPageClick" + e.message
            )
        }
    }

    /**
     * 搜索结果页上报
     */
    @JvmStatic
    fun upLoadSearchResultClick(context: Context?, data: Any) {
        // Reports a click on a search-history entry. Content ID, title and type come from
        // SearchDataManager for data, the keyword and panel IDs are empty, and firstLevelPanelName
        // is fixed.
        try {
            val `object` = JSONObject()
            `object`.put("keyWord", "")
            `object`.put("searchSource", "搜索历史")
            `object`.put("substanceid", SearchDataManager.getInstance().getContentId(data))
            `object`.put("substancename", SearchDataManager.getInstance().getTitle(data))
            `object`.put("contentType", SearchDataManager.getInstance().getContentType(data))
            `object`.put("firstLevelPanelID", "")
            `object`.put("firstLevelPanelName", "搜索")
            `object`.put("secondLevelPanelID", "")
            `object`.put("secondLevelPanelName", "")
            `object`.put("associationWord", "")
            `object`.put("associationWord_module_sort", "")
            `object`.put("exp_id", "")
            `object`.put("module_sort", "")
            // The public panel values are cleared on the SDK before the event, and the next-page
            // topic, name and template ID are set to empty strings.
            SensorDataSdk.setPubValue(SensorDataSdk.PubData("firstLevelPanelID", ""))
            SensorDataSdk.setPubValue(SensorDataSdk.PubData("firstLevelPanelName", ""))
            SensorDataSdk.setPubValue(SensorDataSdk.PubData("secondLevelPanelID", ""))
            SensorDataSdk.setPubValue(SensorDataSdk.PubData("secondLevelPanelName", ""))
            val `object2` = JSONObject()
            `object2`.put("topicID", "")
            `object2`.put("topicName", "")
            `object2`.put("masterplateid", "")
            SensorDataSdk.getSensorTarget(context)?.setNextSensorParam(`object2`)
            SensorDataSdk.getSensorTarget(context)?.trackEvent("searchResultClick", `object`)
        } catch (e: Exception) {
            TvLogHelper.error(
                "SearchResultFragment",
                "upLoadSearchResultClick" + e.message
            )
        }
    }
}
