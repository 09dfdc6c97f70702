/*
 * Sends a contentView event for an item shown on screen through the sensor target of the current
 * context. It writes the tracker's content fields onto the target with the same fallback rules as
 * ContentClickTracker, fills member-centre page fields into the event JSON, and then tracks the
 * event. Unlike the click tracker, it adds no QuickTracking fields and sends no QuickTracking
 * bundle.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import com.renrofen.log.TvLogHelper
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import org.json.JSONException
import org.json.JSONObject

class ContentViewTracker : AbstractSensorPageClick() {
    /**
     * JSONException from put is declared, not handled here.
     */
    @Throws(JSONException::class)
    override fun trackEvent(context: Context?, jsonObject: JSONObject?) {
        TvLogHelper.debug("PageClick.ContentClick", "trackEvent: $context")
        // 仅在未传入参数时新建对象，只携带页面信息
        val traceObj: JSONObject?
        traceObj = if (jsonObject == null) JSONObject() else null
        val target: ISensorTarget? = SensorDataSdk.getSensorTarget(context)
        // A null sensor target means the view is neither recorded nor tracked.
        if (target != null) {
            val isUserCenter = context is UserCenterActivity
            // isUserCenter and isSpecial pick the fallback source for the original_* values.
            val isSpecial = context is SpecialActivity
            target.putValue("substanceid", substanceId)
            target.putValue("substancename", substanceName)
            // Null or empty substanceSource falls back to "CMS".
            target.putValue(
                "substanceSource",
                if (TextUtils.isEmpty(substanceSource)) "CMS" else substanceSource
            )
            target.putValue("contentType", contentType)
            target.putValue("actiontype", actionType)
            // ClickType is "按钮" only for the exact titles "更多", "换一批" and "更多赛事"; anything else,
            // including null, is "内容".
            target.putValue(
                "ClickType",
                if (TextUtils.equals(substanceName, "更多")
                    || TextUtils.equals(substanceName, "换一批")
                    || TextUtils.equals(substanceName, "更多赛事")
                ) "按钮" else "内容"
            )
            // A supplied originalSubstanceId is used first; failing that, a player scene or
            // SpecialActivity keeps the target's current value for the key, other contexts use
            // findValue on firstLevelPanelID, and UserCenterActivity reads dataStore.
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
            // Names follow the same order as the ids above, using firstLevelPanelName.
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
            // Without a supplied second-level id, special and user-centre pages send "" and others
            // look up secondLevelPanelID.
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
            // The original content and program types are passed through with no fallback.
            target.putValue("original_contentType", originalContentType)
            target.putValue(
                "original_firstLevelProgramType",
               originalFirstLevelProgramType
            )
            target.putValue(
                "original_secondLevelProgramType",
               originalSecondLevelProgramType
            )
            // Only a context whose class name is exactly the member-centre activity gets real page
            // values; every other context, or null, gets an empty string for each.
            jsonObject?.put(
                "rePageID",
                if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else rePageId
            )
            jsonObject?.put(
                "rePageName",
                if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else rePageName
            )
            jsonObject?.put(
                "pageType",
                if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else pageType
            )
            traceObj?.put(
                "rePageID",
                if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else rePageId
            )
            traceObj?.put(
                "rePageName",
                if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else rePageName
            )
            traceObj?.put(
                "pageType",
                if (context == null || context.javaClass.name != "com.renrofen.user.v2.MemberCenterActivity") "" else pageType
            )
            target.putValue("cpID", currentPageName ?: "")
            target.putValue("cpName", currentPageId ?: "")
            target.putValue("recommendTitle", recommendTitle)
            target.putValue("firstLevelProgramType", firstLevelProgramType)
            target.putValue("secondLevelProgramType", secondLevelProgramType)
            target.putValue("recommendPosition", recommendPosition)
            target.putValue("scene", scene)
            target.putValue("subRecommendPosition", recommendPosition)
            target.putValue("resultIdStorey", resultIdStorey)
            // The target is fully populated before the event fires; the payload is traceObj on the
            // no-JSON path and the caller's object otherwise.
            if (traceObj != null) {
                target.trackEvent("contentView", traceObj)
            } else if (jsonObject == null) {
                target.trackEvent("contentView")
            } else {
                target.trackEvent("contentView", jsonObject)
            }
        }
    }
}
