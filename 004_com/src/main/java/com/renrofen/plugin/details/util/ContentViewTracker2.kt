/*
 * Reports a "contentView" event for an item shown on a page. It empties the topic public values,
 * writes the inherited content fields one by one to the sensor target for the context, then sends
 * either the caller's JSONObject or a small object built from the same fields. Page-origin keys
 * depend on the context's class: for MemberCenterActivity they are read back from the target, and
 * for any other context they are blanked. For any other non-null context, the original substance
 * id and name already held by the target are kept. Any Exception inside the method is caught and
 * logged.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import org.json.JSONException
import org.json.JSONObject

/**
 *<p>Description：content_view
 */
class ContentViewTracker2: AbstractSensorPageClick() {

    /**
     * Nothing is sent when getSensorTarget returns null.
     */
    override fun trackEvent(context: Context?, jsonObject: JSONObject?) {
        try {
            TvLogHelper.debug("ContentView.DetailContentView", "trackEvent: $this")
            val target = SensorDataSdk.getSensorTarget(context)
            if (target != null) {
                target.setPubValue(*arrayOf(SensorDataSdk.PubData("topicID", ""),
                        SensorDataSdk.PubData("topicName", ""),
                        SensorDataSdk.PubData("recommendPosition", ""),
                        SensorDataSdk.PubData("masterplateid", ""),
                        SensorDataSdk.PubData("topicPosition", "")))

                target.putValue("original_contentType", originalContentType)
                target.putValue("original_firstLevelProgramType", originalFirstLevelProgramType)
                target.putValue("original_secondLevelProgramType", originalSecondLevelProgramType)
                // "更多" and "换一批" always report "按钮"; any other name uses clickType, falling back
                // to "内容" when it is null or empty. For example, substanceName "更多" with clickType
                // "x" still gives "按钮".
                target.putValue("ClickType", if (TextUtils.equals(substanceName, "更多")||TextUtils.equals(substanceName,"换一批")) "按钮" else {
                    if(!TextUtils.isEmpty(clickType)) clickType else "内容"
                })
                target.putValue("firstLevelProgramType", firstLevelProgramType)
                target.putValue("secondLevelProgramType", secondLevelProgramType)
                target.putValue("contentType", contentType)
                target.putValue("actiontype", actionType)
                target.putValue("detailpageType", detailPageType)
                // An empty or null substanceSource is reported as "CMS".
                target.putValue("substanceSource", if(TextUtils.isEmpty(substanceSource))"CMS" else substanceSource)
                target.putValue("tcCode", tcCode)
                target.putValue("tcContentId", tcContentId)
                target.putValue("channelChar", "")
                target.putValue("premiereTime", "")
                target.putValue("recommendTitle", recommendTitle)
                target.putValue("substanceid", substanceId)
                target.putValue("substancename", substanceName)
                // subRecommendPosition takes recommendPosition; no separate field feeds it.
                target.putValue("subRecommendPosition", recommendPosition)
                target.putValue("resultIdStorey", resultIdStorey)
                target.putValue("scene", scene)
                // tabTitle is copied from the target's own dataStore, not from this tracker.
                target.putValue("tabTitle", target.dataStore["tabTitle"])
                // The same class-name check guards the next three keys. Only a
                // MemberCenterActivity context reads rePageID, rePageName and pageType back from
                // the target, with an empty default. A null context or any other class gets empty
                // strings.
                target.putValue("rePageID", if(context?.javaClass?.name=="com.renrofen.user.v2.MemberCenterActivity"){
                    target.findValue("rePageID", "")
                }else{
                    ""
                })
                target.putValue("rePageName", if(context?.javaClass?.name=="com.renrofen.user.v2.MemberCenterActivity"){
                    target.findValue("rePageName", "")
                }else{
                    ""
                })
                target.putValue("pageType", if(context?.javaClass?.name=="com.renrofen.user.v2.MemberCenterActivity"){
                    target.findValue("pageType", "")
                }else{
                    ""
                })
                // A non-empty value the target already holds wins over this tracker's field. If
                // the target holds "A" and originalSubstanceId is "B", "A" is kept; an empty
                // target value takes "B". Skipped for MemberCenterActivity and for a null context.
                if(context != null && context.javaClass.name!="com.renrofen.user.v2.MemberCenterActivity"){
                    val origin=target.getValue("original_substanceid").toString()
                    val originValue=if(origin.isEmpty()) originalSubstanceId else origin
                    val originName=target.getValue("original_substancename").toString()
                    val originValueName=if(originName.isEmpty()) originalSubstanceName else originName
                    target.putValue("original_substanceid", originValue)
                    target.putValue("original_substancename", originValueName)
                }
                // A caller's object is sent as given. The fallback carries only the eight keys
                // listed, and a JSONException while building it skips the send.
                if (null != jsonObject) {
                    TvLogHelper.debug("SensorDetailContentView" , "trackEvent Success....")
                    target.trackEvent("contentView", jsonObject)
                } else {
                    val obj = JSONObject()
                    try {
                        obj.put("substanceid", substanceId)
                        obj.put("substancename", substanceName)
                        obj.put("topicID", topicId)
                        obj.put("topicName", topicName)
                        obj.put("scene", scene)
                        obj.put("recommendPosition", recommendPosition)
                        obj.put("masterplateid", masterplateId)
                        obj.put("topicPosition", topicPosition)
                        target.trackEvent("contentView", obj)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            TvLogHelper.error("SensorDetailPageClick", "upLoadSuggestButtonClick" + e.message)
        }
    }
}
