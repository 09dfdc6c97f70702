/*
 * Sends a pageClick event for a clicked content item through the sensor target of the current
 * context, plus a HOME page click through QuickTrackingHelper. The tracker's fields are first
 * written onto the target. Original ids and names fall back to values the target already holds or
 * finds, depending on whether the context is a player scene, a SpecialActivity or a
 * UserCenterActivity. Member-centre page fields go into the event JSON, and the QuickTracking
 * fields are added only when the caller supplied that JSON.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.quitcktrack.QuickTrackingHelper
import com.renrofen.quitcktrack.QuickTrackingPage
import org.json.JSONException
import org.json.JSONObject

class ContentClickTracker : AbstractSensorPageClick() {
    /**
     * put can raise JSONException, which is declared rather than caught here.
     */
    @Throws(JSONException::class)
    override fun trackEvent(context: Context?, jsonObject: JSONObject?) {
        TvLogHelper.debug("PageClick.ContentClick", "trackEvent: $context")
        // 仅在未传入参数时新建对象，只携带页面信息
        val traceObj: JSONObject?
        traceObj = if (jsonObject == null) JSONObject() else null
        val target: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
        // When no sensor target exists for the context, nothing is written or tracked, not even
        // the QuickTracking bundle.
        if (target != null) {
            // These context checks decide which fallback the original_* values use below.
            val isUserCenter = context is UserCenterActivity
            val isSpecial = context is SpecialActivity
            target.putValue("substanceid", substanceId)
            target.putValue("substancename", substanceName)
            // An empty or null substanceSource is reported as "CMS".
            target.putValue(
               "substanceSource",
               if (TextUtils.isEmpty(substanceSource)) "CMS" else substanceSource
            )
            target.putValue("contentType", contentType)
            target.putValue("actiontype", actionType)
            // Only the three exact button titles count as a button click; for example
            // substanceName "换一批" gives "按钮", and any other title, null included, gives "内容".
            target.putValue(
                "ClickType",
                if (TextUtils.equals(substanceName, "更多")
                    || TextUtils.equals(substanceName, "换一批")
                    || TextUtils.equals(substanceName, "更多赛事")
                ) "按钮" else "内容"
            )
            // Resolution order: a non-empty originalSubstanceId wins; otherwise player scenes and
            // special pages re-put the value the target already has (default ""), other pages take
            // firstLevelPanelID via findValue, and the user centre reads its dataStore entry
            // directly.
            target.putValue(
                "original_substanceid",
                (if (!TextUtils.isEmpty(originalSubstanceId)) originalSubstanceId else if (scene?.contains(
                        "player"
                    ) == true
                ) {
                    target.getValue("original_substanceid", "")
                } else if (isSpecial) {
                    target.getValue("original_substanceid", "")
                } else {
                    if (!isUserCenter) {
                        target.findValue("firstLevelPanelID", "")
                    } else {
                        target.dataStore.get("original_substanceid")
                    }
                })
            )
            target.putValue(
                "original_substancename",
                (if (!TextUtils.isEmpty(originalSubstanceName)) originalSubstanceName else if (scene?.contains(
                        "player"
                    ) == true
                ) {
                    target.getValue("original_substancename", "")
                } else if (isSpecial) {
                    target.getValue("original_substancename", "")
                } else {
                    if (!isUserCenter) {
                        target.findValue("firstLevelPanelName", "")
                    } else {
                        target.dataStore.get("original_substancename")
                    }
                })
            )
            // Second-level ids have no fallback on special or user-centre pages, which report an
            // empty string; other pages look up secondLevelPanelID.
            target.putValue(
                "original_Secsubstanceid",
                (if (!TextUtils.isEmpty(originalSecSubstanceId)) {
                    originalSecSubstanceId
                } else {
                    if (isSpecial || isUserCenter) {
                        ""
                    } else {
                        target.findValue("secondLevelPanelID", "")
                    }
                })
            )
            target.putValue(
                "original_Secsubstancename",
                (if (!TextUtils.isEmpty(originalSecSubstanceName)) {
                    originalSecSubstanceName
                } else {
                    if (isSpecial || isUserCenter) {
                        ""
                    } else {
                        target.findValue("secondLevelPanelName", "")
                    }
                })
            )
            target.putValue("original_contentType", originalContentType)
            target.putValue(
                "original_firstLevelProgramType",
                originalFirstLevelProgramType
            )
            target.putValue(
                "original_secondLevelProgramType",
                originalSecondLevelProgramType
            )
            // The check compares the exact runtime class name, so only MemberCenterActivity itself
            // gets the real rePageId, rePageName and pageType; a subclass or a null context gets
            // "".
            jsonObject?.put(
                "rePageID",
                (if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else rePageId)
            )
            jsonObject?.put(
                "rePageName",
                (if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else rePageName)
            )
            jsonObject?.put(
                "pageType",
                (if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else pageType)
            )
            traceObj?.put(
                "rePageID",
                (if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else rePageId)
            )
            traceObj?.put(
                "rePageName",
                (if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else rePageName)
            )
            traceObj?.put(
                "pageType",
                (if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else pageType)
            )
            // The QuickTracking-style fields below are written only into caller-supplied JSON; on
            // the traceObj path they are dropped.
            jsonObject?.put("msg", referrerPage)
            jsonObject?.put("buttonName", sceneCode)
            jsonObject?.put("recommendPosition", recommendPosition)
            jsonObject?.put("tacticMsg", subRecommendPosition)
            jsonObject?.put("dataMsg", programTitle)
            jsonObject?.put("blockLocation", "")
            target.putValue("cpID", currentPageName ?: "")
            target.putValue("cpName", currentPageId ?: "")
            target.putValue("recommendTitle", recommendTitle)
            target.putValue("firstLevelProgramType", firstLevelProgramType)
            target.putValue("secondLevelProgramType", secondLevelProgramType)
            target.putValue("recommendPosition", recommendPosition)
            target.putValue("scene", scene)
            target.putValue("subRecommendPosition", recommendPosition)
            target.putValue("resultIdStorey", resultIdStorey)
            jsonObject?.put("article_name", substanceName)
            jsonObject?.put("article_id", substanceId)
            jsonObject?.put(
                "article_type", QuickTrackingHelper.getArticleType(
                    firstLevelProgramType
                )
            )
            jsonObject?.put("originality", QuickTrackingHelper.getOriginality("", contentType))
            jsonObject?.put("current_page_name", QuickTrackingPage.HOME.pageName)
            jsonObject?.put("current_page_id", QuickTrackingPage.HOME.pageId)
            jsonObject?.put("current_create_date", "")
            jsonObject?.put("event_type", "click")
            jsonObject?.put("event_code", "home_clk")
            // All target values are set before trackEvent runs, so they are in place when the
            // event is sent; the payload is traceObj when the caller passed no JSON, otherwise the
            // caller's object.
            if (traceObj != null) {
                target.trackEvent("pageClick", traceObj)
            } else if (jsonObject == null) {
                target.trackEvent("pageClick")
            } else {
                target.trackEvent("pageClick", jsonObject)
            }
            // Whenever a target exists, a QuickTracking click is also reported as a HOME page
            // event with the article name, id, program type and content type, regardless of which
            // JSON path was taken.
            val bundle =
                Bundle()
            bundle.putString("article_name", substanceName)
            bundle.putString("article_id", substanceId)
            bundle.putString("firstLevelProgramType", firstLevelProgramType)
            bundle.putString("contentType", contentType)
            bundle.putString("current_create_date", "")
            QuickTrackingHelper.trackClickEvent(context, QuickTrackingPage.HOME, bundle)
        }
    }
}
