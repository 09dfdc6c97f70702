/*
 * Builds analytics events for clicks in the short-video information list block and sends them
 * through the sensor target that SensorDataSdk returns for a context. Each reporting method
 * returns early when a required argument is null and sends nothing when no target is found. Each
 * one logs and swallows any exception, so reporting never breaks the caller. Content fields depend
 * on whether the item is a Program or a SeriessubDetail, and block fields come from the Page. Two
 * methods set values on the target and then fire the event by name, while two others collect
 * attributes in a JSONObject and pass it with the event.
 */
package tv.newtv.cboxtv.v2.widget.block.informaionlist

import android.app.Activity
import android.content.Context
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.SeriessubDetail
import com.renrofen.cms.bean.ShortData
import com.renrofen.log.TvLogHelper
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.sensor.getSceneId
import com.renrofen.sensor.getSectionId
import org.json.JSONObject
import tv.newtv.cboxtv.BaseNavActivity
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.SubNavActivity

/**
 * 短视频 数据上报
 */
object InformationListBlockSensorUtil {

    private const val TAG = "InformationListBlockSensorUtil"

    /**
     * Reports a contentClick event. Content fields come from the item, and the title, id and
     * layout code come from the page. A fixed click type and a one-based position are added, and
     * all of these are set on the target before the event is fired by name only.
     */
    fun uploadContentClickForRecommendItem(
        context: Context?,
        page: Page?,
        info: Any?,
        position: Int
    ) {
        if (context == null || page == null || info == null) return
        try {
            val target = SensorDataSdk.getSensorTarget(context)
            target?.apply {
                // Items of any other type add no content fields, yet the block fields and the
                // event are still sent.
                when (info) {
                    is Program -> {
                        putValue("actiontype", info.l_actionType)
                        putValue("substanceid", info.contentId)
                        putValue("substancename", info.substancename)
                        putValue("contentType", info.contentType)
                    }
                    is SeriessubDetail -> {
                        // SeriessubDetail has no action type here, so an empty string is sent, and
                        // its title is reported as the content name.
                        putValue("actiontype", "")
                        putValue("substanceid", info.contentId)
                        putValue("substancename", info.title)
                        putValue("contentType", info.contentType)
                    }
                }
                putValue("topicName", page.blockTitle)
                putValue("topicID", page.blockId)
                putValue("masterplateid", page.layoutCode)
                putValue("ClickType", "内容")
                // Positions arrive zero-based and are reported from 1, so position 0 is sent as
                // the string "1".
                putValue("recommendPosition", (position + 1).toString())
                trackEvent("contentClick")
            }
        } catch (e: Exception) {
            // Any failure, including one thrown by the SDK, is logged with the method name and
            // swallowed.
            TvLogHelper.e(TAG, "uploadContentClickForRecommendItem" + e.message)
        }
    }

    /**
     * 小窗全屏点击事件
     */
    fun uploadItemClickForEnterFullScreen(context: Context?,
                                          page: Page?,
                                          shortData: ShortData?,
                                          position: Int) {
        // Needs context, page and short data. The full-screen click is sent as an itemClick event
        // whose attributes all travel in the JSONObject rather than being set on the target.
        if (context == null || page == null || shortData == null) return
        try {
            val target = SensorDataSdk.getSensorTarget(context)
            target?.apply {
                val attributes = JSONObject()

                attributes.put("substanceid", shortData.contentId)
                attributes.put("contentType", shortData.contentType)
                attributes.put("substancename", shortData.title)
                attributes.put("substancecode", "")

                // This click is always reported as coming from neither an item flow nor an item
                // theme.
                attributes.put("isItemFlow", false)
                attributes.put("isItemTheme", false)

                attributes.put("firstLevelProgramType", shortData.videoType)
                attributes.put("secondLevelProgramType", "")

                attributes.put("original_contentType", "")

                val currentActivity: Activity? = ActivityStacks.get().currentActivity
                if (currentActivity is SpecialActivity) {
                } else if (currentActivity is BaseNavActivity) {
                }

                attributes.put("topicID", page.blockId)
                attributes.put("topicName", page.blockTitle)
                // The topic position is fixed at "0" for this event.
                attributes.put("topicPosition", "0")

                // Section and scene ids are looked up from the target and the block id by the
                // sensor helper functions.
                attributes.put("section_id", getSectionId(this, page.blockId))
                attributes.put("scene_id", getSceneId(this, page.blockId))

                /**
                 * 上报 exp_id#strategy_id#retrieve_id#log_id 四个字段
                 */
                attributes.put("exp_id", shortData.expId)
                attributes.put("strategy_id", shortData.strategyId)
                attributes.put("retrieve_id", shortData.retrieveId)
                attributes.put("log_id", shortData.logId)

                /**
                 * 资源位权重
                 */
                attributes.put("weight", shortData.weight)

                attributes.put("buttonName", "小窗全屏")

                /**
                 * 记录节目点击时，推荐通道的占位值，从1开始
                 */
                attributes.put("module_sort", position+1)

                // Sent together with the attributes object. module_sort above is put as an
                // integer, so position 2 goes out as the number 3, whereas recommendPosition in
                // the other events is a string.
                trackEvent("itemClick", attributes)
            }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "uploadItemClickForEnterFullScreen" + e.message)
        }
    }

    /**
     * 底部推荐节目，点击事件
     */
    fun uploadItemClickForBottomRecommendItem(context: Context?,
                                              page: Page?,
                                              info: Any?,
                                              position: Int) {

    }

    /**
     * 点击加载更多按钮事件
     */
    fun uploadItemClickForLoadMore(context: Context?,
                                   page: Page?,
                                   program: Program?) {

    }

    /**
     * Reports a pageClick event with a JSONObject of content, origin-panel and block fields. The
     * target is fetched first because the origin-panel values are read from it.
     */
    fun uploadPageClickForRecommendItem(context: Context?,
                                        page: Page?,
                                        info: Any?,
                                        position: Int) {
        if (context == null || page == null || info == null) return
        try {
            val jsonObject = JSONObject()
            val target = SensorDataSdk.getSensorTarget(context)
            // When info is neither type, no content keys are added and the rest of the event is
            // still built.
            when (info) {
                is Program -> {
                    jsonObject.put("actiontype", info.l_actionType)
                    // For Program the id is taken from substanceid, whereas the content-click and
                    // special-click methods read contentId.
                    jsonObject.put("substanceid", info.substanceid)
                    jsonObject.put("substancename", info.substancename)
                    jsonObject.put("contentType", info.contentType)
                    jsonObject.put("firstLevelProgramType", info.firstLevelProgramType)
                    jsonObject.put("secondLevelProgramType", info.secondLevelProgramType)
                }
                is SeriessubDetail -> {
                    jsonObject.put("actiontype", "")
                    jsonObject.put("substanceid", info.contentId)
                    jsonObject.put("substancename", info.title)
                    jsonObject.put("contentType", info.contentType)
                    jsonObject.put("firstLevelProgramType", "")
                    jsonObject.put("secondLevelProgramType", "")
                }
            }
            // The following fields are fixed: the source is always CMS and the listed keys are
            // sent as empty strings.
            jsonObject.put("substanceSource", "CMS")
            jsonObject.put("channelChar", "")
            jsonObject.put("tcContentId", "")
            jsonObject.put("tcCode", "")
            jsonObject.put("premiereTime", "")
            jsonObject.put("rePageID", "")
            jsonObject.put("rePageName", "")
            jsonObject.put("pageType", "")
            // The origin panel depends on the hosting activity. MainActivity looks up the
            // first-level panel id with findValue, SubNavActivity reads the sub panel id with
            // getValue, and any other context sends an empty string.
            jsonObject.put("original_substanceid", if (context is MainActivity) {
                target?.findValue("firstLevelPanelID", "")
            } else if (context is SubNavActivity) {
                target?.getValue("sublPanelID", "")
            } else {
                ""
            })
            jsonObject.put("original_substancename", if (context is MainActivity) {
                target?.findValue("firstLevelPanelName", "")
            } else if (context is SubNavActivity) {
                target?.getValue("sublPanelName", "")
            } else {
                ""
            })
            jsonObject.put("original_contentType", "")
            // Second-level panel fields are filled only in MainActivity; every other context sends
            // an empty string.
            jsonObject.put("original_Secsubstanceid", if (context is MainActivity) {
                target?.findValue("secondLevelPanelID", "")
            } else {
                ""
            })

            jsonObject.put("original_Secsubstancename", if (context is MainActivity) {
                target?.findValue("secondLevelPanelName", "")
            } else {
                ""
            })
            jsonObject.put("detailpageType", "")
            jsonObject.put("original_firstLevelProgramType", "")
            jsonObject.put("original_secondLevelProgramType", "")

            jsonObject.put("ClickType", "内容")
            jsonObject.put("tabTitle", "")
            jsonObject.put("topicName", page.blockTitle)
            jsonObject.put("topicID", page.blockId)
            jsonObject.put("masterplateid", page.layoutCode)

            /**
             * 记录节目点击时，推荐通道的占位值，从1开始
             */
            jsonObject.put("recommendPosition", (position + 1).toString())
            jsonObject.put("topicPosition", "0")

            // If no sensor target was found, the JSONObject is built but nothing is sent.
            target?.trackEvent("pageClick", jsonObject)
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "uploadPageClickForRecommendItem" + e.message)
        }
    }

    /**
     * Reports a specialSubjectclick with the same content fields as contentClick but no page
     * fields. The caller supplies the click type instead of the fixed content label.
     */
    fun uploadSpecialClickForRecommendItem(context: Context?,
                                        info: Any?,
                                        clickType:String) {
        // Only context and info are required, since no block fields are sent.
        if (context == null || info == null) return
        try {
            val target = SensorDataSdk.getSensorTarget(context)
            target?.apply {
                when (info) {
                    is Program -> {
                        putValue("actiontype", info.l_actionType)
                        putValue("substanceid", info.contentId)
                        putValue("substancename", info.substancename)
                        putValue("contentType", info.contentType)
                    }
                    is SeriessubDetail -> {
                        putValue("actiontype", "")
                        putValue("substanceid", info.contentId)
                        putValue("substancename", info.title)
                        putValue("contentType", info.contentType)
                    }
                }
                putValue("ClickType", clickType)
                trackEvent("specialSubjectclick")
            }
        } catch (e: Exception) {
            TvLogHelper.e(TAG, "uploadContentClickForRecommendItem" + e.message)
        }
    }
}
