/*
 * Sends one "pageClick" sensor event for a click on a special-topic page. It gets the shared
 * sensor target for the context and writes this click's fields plus fixed values onto it. It
 * clears keys this event does not carry, then tracks the event. Some values are read back from the
 * target itself: currentPageType, masterplateid, specialSubjectID, specialSubjectName and the
 * original_* keys. Whatever code set those on the target earlier therefore decides what is sent,
 * so that code has to run before this method.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import org.json.JSONObject

class SpecialClickSensorEvent : AbstractSensorPageClick() {

    override fun trackEvent(context: Context?, jsonObject: JSONObject?) {
        TvLogHelper.d("PageClick.SpecialClick", "trackEvent: $this")
        val newtvSensorTarget = SensorDataSdk.getSensorTarget(context)
        // With no sensor target for this context, nothing is written or tracked and the method
        // returns quietly.
        newtvSensorTarget ?: return
        newtvSensorTarget.putValue("substanceid",substanceId)
        newtvSensorTarget.putValue("substancename",substanceName)
        // substanceSource and ClickType are fixed literals here, so the matching fields of this
        // click are not sent.
        newtvSensorTarget.putValue("substanceSource","CMS")
        newtvSensorTarget.putValue("contentType",contentType)
        newtvSensorTarget.putValue("actiontype",actionType)
        newtvSensorTarget.putValue("ClickType","内容")

        val currentPageType = newtvSensorTarget.getValue("currentPageType")
        // On the "播放器" page type the existing original_* values are written back unchanged. On any
        // other type, including a missing one, they are replaced by the special-subject id and
        // name already on the target.
        if ("播放器" == currentPageType) {
            newtvSensorTarget.putValue(
                "original_substanceid",
                newtvSensorTarget.getValue("original_substanceid")
            )
            newtvSensorTarget.putValue(
                "original_substancename",
                newtvSensorTarget.getValue("original_substancename")
            )
        } else {
            newtvSensorTarget.putValue(
                "original_substanceid",
                newtvSensorTarget.getValue("specialSubjectID")
            )
            newtvSensorTarget.putValue(
                "original_substancename",
                newtvSensorTarget.getValue("specialSubjectName")
            )
        }

        // These keys are blanked because the target is shared, so values left by an earlier event
        // would otherwise go out with this one.
        newtvSensorTarget.putValue("original_Secsubstanceid","")
        newtvSensorTarget.putValue("original_Secsubstancename","")
        newtvSensorTarget.putValue("rePageID","")
        newtvSensorTarget.putValue("rePageName","")
        newtvSensorTarget.putValue("tcCode","")
        newtvSensorTarget.putValue("tcContentId","")
        newtvSensorTarget.putValue("channelChar","")
        newtvSensorTarget.putValue("premiereTime","")
        newtvSensorTarget.putValue("scene",scene)

        // Only these three template ids keep the topic keys. Any other value, null included,
        // clears masterplateid and the three topic keys.
        if ("layout_264" == newtvSensorTarget.getValue("masterplateid")
            || "layout_281" == newtvSensorTarget.getValue("masterplateid")
            || "layout_282" == newtvSensorTarget.getValue("masterplateid")
        ) {//专题页模板id
        } else {
            newtvSensorTarget.putValue("masterplateid","")
            newtvSensorTarget.putValue("topicID","")
            newtvSensorTarget.putValue("topicName","")
            newtvSensorTarget.putValue("topicPosition","")
        }
        newtvSensorTarget.putValue("firstLevelProgramType",firstLevelProgramType)
        newtvSensorTarget.putValue("secondLevelProgramType",secondLevelProgramType)
        newtvSensorTarget.putValue("recommendPosition",recommendPosition)
        newtvSensorTarget.putValue("recommendTitle",recommendTitle)
        newtvSensorTarget.putValue("subRecommendPosition",recommendPosition)
        newtvSensorTarget.putValue("resultIdStorey",resultIdStorey)
        newtvSensorTarget.putValue("cpID","")
        newtvSensorTarget.putValue("cpName","")
        newtvSensorTarget.putValue("pageType",pageType)

        // A null jsonObject tracks the event with only the target's values; otherwise the object
        // goes along as extra properties.
        if(jsonObject == null){
            newtvSensorTarget.trackEvent("pageClick")
        }else{
            newtvSensorTarget.trackEvent("pageClick",jsonObject)
        }

    }
}
