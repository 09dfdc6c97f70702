/*
 * Builds one sensor event for a detail-page button and sends it through the target that
 * SensorDataSdk returns for the context, named "pageClick" when isClick is true and "focus"
 * otherwise. The inherited content, scene and page fields are read here and must be set before
 * trackEvent runs, as the bean block of trackWithBean does. A caller's JSONObject replaces the
 * default payload but still has the shared keys below written into it.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.log.TvLogHelper
import org.json.JSONObject

/**
 * @Description click or focus sensor data
 */

class ButtonClickTracker(private val isClick: Boolean = true) : AbstractSensorPageClick() {

    /**
     * Nothing is recorded when getSensorTarget returns null. Keys put after the default block
     * overwrite same-named keys in a caller's object, since JSONObject.put replaces an existing
     * value.
     */
    override fun trackEvent(context: Context?, jsonObject: JSONObject?) {
        TvLogHelper.debug("PageButtonClick", "isClick: $isClick trackEvent: $this")
        val target = SensorDataSdk.getSensorTarget(context)
        if (target != null) {
            val json = jsonObject ?: run {
                JSONObject().apply {
                    put("substanceid", substanceId)
                    put("substancename", substanceName)
                    put("buttonName", sceneCode)
                    put("scene", scene)
                    put("contentType", contentType)
                    // An empty or null clickType falls back to "按钮". With clickType null,
                    // ClickType becomes "按钮" and the check below also blanks subRecommendPosition
                    // and resultIdStorey.
                    put("ClickType", if (TextUtils.isEmpty(clickType)) "按钮" else clickType)
                    if (TextUtils.isEmpty(clickType) || ("按钮" == clickType) || ("简介" == clickType)) {
                        put("subRecommendPosition", "")
                        put("resultIdStorey", "")
                    }
                    put("original_substanceid", originalSubstanceId ?: "")
                    put("original_substancename", originalSubstanceName ?: "")
                    put("original_contentType", originalContentType ?: "")
                    put("original_Secsubstanceid", originalSecSubstanceId ?: "")
                    put("original_Secsubstancename", originalSecSubstanceName ?: "")
                    // An unset detailPageType is reported as "1", not as an empty string.
                    put("detailpageType", detailPageType ?: "1")
                    put("original_firstLevelProgramType", originalFirstLevelProgramType ?: "")
                    put("original_secondLevelProgramType", originalSecondLevelProgramType ?: "")
                }
            }
            json?.put("firstLevelProgramType", "")
            json?.put("secondLevelProgramType", "")
            // An empty or null substanceSource is reported as "CMS".
            json?.put("substanceSource", if(TextUtils.isEmpty(substanceSource))"CMS" else substanceSource)
            json?.put("actiontype", "")
            json?.put("topicID", "")
            json?.put("topicName", topicName)
            json?.put("topicPosition", topicPosition)
            json?.put("masterplateid", "")
            json?.put("recommendPosition", recommendPosition ?: "")
            // Only scenes with the "detail_buttonArea_" prefix get recommendTitle blanked; a null
            // scene skips this step.
            if (scene?.startsWith("detail_buttonArea_") == true) {
                json?.put("recommendTitle", "")
            }
            json?.put("rePageID", "")
            json?.put("rePageName", "")
            json?.put("pageType", "")
            json?.put("channelChar", "")
            json?.put("tcContentId", "")
            json?.put("tcCode", "")
            json?.put("premiereTime", "")
            json?.put("tabTitle", "")
            json?.put("cpID", currentPageName ?: "")
            json?.put("cpName", currentPageId ?: "")
            json?.put("payState", pageId ?: "")
            json?.put("cpPayState", pageTitle ?: "")
            json?.put("dylplayable", secondaryPageId ?: "")
            // The VIP case runs last, so its "detail_buttonArea_pay" replaces any scene put
            // earlier. msg is "isBubble|0" when Constant.VIP_BUBBLE_TXT is null or empty, else
            // "isBubble|1".
            if (TextUtils.equals(sceneCode, "开通VIP") || TextUtils.equals(substanceName, "开通VIP")) {
                json?.put("msg", "isBubble|${if (Constant.VIP_BUBBLE_TXT.isNullOrEmpty()) "0" else "1"}")
                json?.put("tacticMsg", Constant.VIP_TACTIC_MSG)
                json?.put("dataMsg", Constant.VIP_REPORT_DATA)
                json?.put("recommendTitle", "")
                json?.put("scene", "detail_buttonArea_pay")
            }

            target.trackEvent(if (isClick) "pageClick" else "focus", json)

        }
    }

}
