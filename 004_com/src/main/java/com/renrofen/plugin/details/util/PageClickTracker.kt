/*
 * Reports a "pageClick" event for a detail-page item. It empties the topic public values, writes
 * the inherited content fields to the sensor target for the context, then sends either the
 * caller's JSONObject or a small object built from the same fields. The keys written match
 * ContentViewTracker2 one for one and only the event name differs, so a change to the reported
 * fields in one should be checked against the other. Any Exception is caught and logged, and the
 * caller never sees it.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import android.text.TextUtils
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import org.json.JSONException
import org.json.JSONObject

class PageClickTracker: AbstractSensorPageClick() {

    // Target page and placement of the click; kept on the tracker, not sent by trackEvent.
    var targetPageId: String? = ""
    var targetPageName: String? = ""
    var targetPageType: String? = ""
    var columnId: String? = ""
    var areaId: String? = ""
    var sceneName: String? = ""

    /**
     * Only the inherited fields feed the event, so they must be filled before this call. When
     * getSensorTarget returns null, the method returns without sending.
     */
    override fun trackEvent(context: Context?, jsonObject: JSONObject?){
        try {
            TvLogHelper.debug("PageClick.DetailClick","trackEvent: $this")
            val target = SensorDataSdk.getSensorTarget(context)
            if (target != null) {
                // Topic and position public values are emptied before the per-event values below
                // are put.
                target.setPubValue(*arrayOf(SensorDataSdk.PubData("topicID", ""),
                        SensorDataSdk.PubData("topicName", ""),
                        SensorDataSdk.PubData("recommendPosition", ""),
                        SensorDataSdk.PubData("masterplateid", ""),
                        SensorDataSdk.PubData("topicPosition", "")))
                target.putValue("original_contentType", originalContentType)
                target.putValue("original_firstLevelProgramType", originalFirstLevelProgramType)
                target.putValue("original_secondLevelProgramType", originalSecondLevelProgramType)
                // "更多" and "换一批" are forced to "按钮" regardless of clickType. Any other name keeps
                // a non-empty clickType, or becomes "内容" when clickType is null or empty; "换一批"
                // with clickType "x" still reports "按钮".
                target.putValue("ClickType", if (TextUtils.equals(substanceName, "更多")||TextUtils.equals(substanceName,"换一批")) "按钮" else {
                    if(!TextUtils.isEmpty(clickType)) clickType else "内容"
                })
                target.putValue("firstLevelProgramType", firstLevelProgramType)
                target.putValue("secondLevelProgramType", secondLevelProgramType)
                target.putValue("contentType", contentType)
                target.putValue("actiontype", actionType)
                target.putValue("detailpageType", detailPageType)
                // An empty or null substanceSource becomes "CMS".
                target.putValue("substanceSource", if(TextUtils.isEmpty(substanceSource))"CMS" else substanceSource)
                target.putValue("tcCode", tcCode)
                target.putValue("tcContentId", tcContentId)
                target.putValue("channelChar", "")
                target.putValue("premiereTime", "")
                target.putValue("recommendTitle", recommendTitle)
                target.putValue("substanceid", substanceId)
                target.putValue("substancename", substanceName)
                // subRecommendPosition is fed from recommendPosition.
                target.putValue("subRecommendPosition", recommendPosition)
                target.putValue("resultIdStorey", resultIdStorey)
                target.putValue("scene", scene)
                // tabTitle comes from the target's own dataStore rather than from this tracker.
                target.putValue("tabTitle", target.dataStore["tabTitle"])
                // This check and the two after it share one rule. A MemberCenterActivity context
                // looks up rePageID, rePageName and pageType on the target with "" as the default.
                // A null or any other context sends "".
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
                // For a non-null context other than MemberCenterActivity, a non-empty original id
                // or name the target already holds is kept; otherwise this tracker's value is
                // written. If the target holds "", originalSubstanceName "B" is written.
                if(context != null && context.javaClass.name!="com.renrofen.user.v2.MemberCenterActivity"){
                    val origin=target.getValue("original_substanceid").toString()
                    val originValue=if(origin.isEmpty()) originalSubstanceId else origin
                    val originName=target.getValue("original_substancename").toString()
                    val originValueName=if(originName.isEmpty()) originalSubstanceName else originName
                    target.putValue("original_substanceid", originValue)
                    target.putValue("original_substancename", originValueName)
                }
                // A caller's object goes out unchanged. Without one, an eight-key object is built,
                // and a JSONException while building it means nothing is sent.
                if (null != jsonObject) {
                    TvLogHelper.debug("SensorDetailPageClick" , "trackEvent Success....")
                    target.trackEvent("pageClick", jsonObject)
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
                        target.trackEvent("pageClick", obj)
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
