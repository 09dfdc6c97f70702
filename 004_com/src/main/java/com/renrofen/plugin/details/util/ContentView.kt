/*
 * Holds the fields of a contentView analytics event and sends it through SensorDataSdk. It extends
 * BaseEventTracker: onTrackEvent fires the event named contentView with the given params, while
 * editParams just passes the params to the base implementation unchanged.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import androidx.annotation.Keep
import com.renrofen.lib.sensor.SensorDataSdk
import org.json.JSONObject

@Keep
class ContentView : BaseEventTracker() {
    /*频道名*/
    var channelChar: String? = null
    /*一级面板名称*/
    var firstLevelPanelName: String? = null
    /*一级面板id*/
    var firstLevelPanelID: String? = null
    /*二级面板名称*/
    var secondLevelPanelName: String? = null
    /*二级面板id*/
    var secondLevelPanelID: String? = null
    var currentPageType: String? = null
    /*面板位置*/
    var panelSort: String? = null
    /*面板类型*/
    var panelType: String? = null
    /*节目类型*/
    var firstLevelProgramType: String? = null
    /*标题名称*/
    var substancename: String? = null
    /*标题id*/
    var substanceid: String? = null
    /*内容类型*/
    var contentType: String? = null

    var original_firstLevelProgramType: String? = null
    var original_substancename: String? = null
    var original_substanceid: String? = null
    var original_contentType: String? = null
    var actiontype: String? = null
    /*二级面板节目类型*/
    var secondLevelProgramType: String? = null

    var scene: String? = null//来源场景
    var resultIdStorey: String? = null//结果楼层
    var recommendPosition: String? = null//推荐位置
    /**
     * Unlike most fields here, recommendedType and the three ids below start as empty strings
     * instead of null.
     */
    var recommendedType: String? = ""// 推荐类型
    var recommendTitle: String? = null//推荐标题

    var masterplateid: String? = ""//模板id
    var tacticMsg: String? = ""//策略id
    var dataMsg: String? = ""//数据id
    /*TC内容id*/
    var tcContentId: String? = null
    /*TC编码*/
    var tcCode: String? = null


    //节目首播时间
    var premiereTime: String? = null

    var panelPageType: String? = null

    var tabTitle: String? = null

    var topicName: String? = null

    var topicID: String? = null

    var topicPosition: String? = null

    override fun editParams(params: JSONObject?): JSONObject? {
        return super.editParams(params)
    }

    /**
     * No event is sent when getSensorTarget returns null for the context.
     */
    override fun onTrackEvent(context: Context?, params: JSONObject?) {
        SensorDataSdk.getSensorTarget(context)?.apply {
            trackEvent("contentView", params)
        }
    }
}
