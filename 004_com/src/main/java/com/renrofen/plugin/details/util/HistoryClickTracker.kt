/*
 * Reports a "pageClick" for an item in the play history by writing the inherited fields to the
 * sensor target for the context and then sending the event. Unlike the other trackers here, it
 * takes rePageId, rePageName and pageType from its own fields, and it fixes substanceSource to
 * "CMS" and ClickType to "内容". It catches nothing, so exceptions reach the caller; both entry
 * points in SensorTrackerHelper catch and log them.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import org.json.JSONObject

/**
 * 播放历史点击事件
 */
class HistoryClickTracker :AbstractSensorPageClick() {

    /**
     * Nothing happens when getSensorTarget returns null.
     */
    override fun trackEvent(context: Context?, jsonObject: JSONObject?) {
        TvLogHelper.debug("PageClick.HistoryClick","trackEvent: $context")
        val target = SensorDataSdk.getSensorTarget(context)
        if (target != null) {
            target.putValue("substanceid", substanceId)
            target.putValue("substancename", substanceName)

            target.putValue("substanceSource", "CMS")
            target.putValue("contentType", contentType)
            target.putValue("actiontype", actionType)
            target.putValue("ClickType", "内容")

            target.putValue("original_substanceid", originalSubstanceId)
            target.putValue("original_substancename",originalSubstanceName)
            target.putValue("original_Secsubstanceid","")
            target.putValue("original_Secsubstancename","")
            // Only a MemberCenterActivity context reports this tracker's rePageId, rePageName and
            // pageType. A null context or any other class sends empty strings for all three.
            target.putValue("rePageID", if(context?.javaClass?.name=="com.renrofen.user.v2.MemberCenterActivity"){
                rePageId
            }else{
                ""
            })
            target.putValue("rePageName", if(context?.javaClass?.name=="com.renrofen.user.v2.MemberCenterActivity"){
                rePageName
            }else{
                ""
            })
            target.putValue("pageType", if(context?.javaClass?.name=="com.renrofen.user.v2.MemberCenterActivity"){
                pageType
            }else{
                ""
            })

            target.putValue("tcCode","")
            target.putValue("tcContentId","")
            target.putValue("channelChar","")
            target.putValue("premiereTime","")
            target.putValue("scene", scene)
            target.putValue("masterplateid", masterplateId)
            target.putValue("recommendTitle", recommendTitle)
            target.putValue("recommendPosition", recommendPosition)
            // subRecommendPosition repeats recommendPosition.
            target.putValue("subRecommendPosition", recommendPosition)
            target.putValue("topicID", topicId)
            target.putValue("topicName", topicName)
            target.putValue("topicPosition", topicPosition)

            target.putValue("firstLevelProgramType", firstLevelProgramType)
            target.putValue("secondLevelProgramType", secondLevelProgramType)

            // With no caller object, the event is sent by name only through the one-argument
            // trackEvent.
            if (jsonObject == null) {
                target.trackEvent("pageClick")
            } else {
                target.trackEvent("pageClick", jsonObject)
            }
        }
    }
}
