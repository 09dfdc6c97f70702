/*
 * Models the contentView exposure event as a flat set of nullable string properties, one per
 * sensor key, which a caller fills before tracking. The sensor target given to the constructor
 * goes straight to AbsSensorData. Every property defaults to null, so any field the caller leaves
 * unset stays null.
 */
package com.renrofen.sensor.events

import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.sensor.AbsSensorData
import com.renrofen.sensor.annotation.SensorEvent
import com.renrofen.sensor.annotation.SensorField

/// *********** 神策统计数据模型 **************
/// *****************************************

@SensorEvent(eventName = "contentView", description = "内容曝光事件")
class ContentViewEvent : AbsSensorData {

    /**
     * Accepts a null target and forwards it unchanged to the base constructor.
     */
    constructor(sensorTarget: ISensorTarget?) : super(sensorTarget)

    /**
     * Key and description are passed as positional arguments here; from scene onward the
     * annotations use named arguments. The original_ prefix marks the source-content counterpart
     * of firstLevelProgramType, which is declared further down.
     */
    @SensorField("original_firstLevelProgramType","来源内容一级节目类型")
    var originalFirstLevelProgramType : String? = null

    @SensorField("currentPageType", "当前页面类型")
    var currentPageType : String? = null

    @SensorField("topicName", "楼层名称")
    var topicName : String? = null

    /**
     * The key topicID differs in case from the property topicId, as do the panel ID keys below, so
     * search by key string rather than by property name.
     */
    @SensorField("topicID", "楼层id")
    var topicId : String? = null

    @SensorField("tabTitle", "tab标题")
    var tabTitle: String? = null

    /**
     * Positions are typed as strings, so callers must convert numeric indexes themselves before
     * assigning them.
     */
    @SensorField("recommendPosition", "海报页位置")
    var recommendPosition : String? = null

    @SensorField("topicPosition", "楼层位置")
    var topicPosition : String? = null

    @SensorField("recommendTitle", "内容推荐位标题")
    var recommendTitle : String? = null

    @SensorField("blockLocation", "推荐位样式位置")
    var blockLocation : String? = null

    @SensorField("resultIdStorey", "推荐位信息")
    var resultIdStorey : String? = null

    @SensorField("subRecommendPosition", "子推荐位位置")
    var subRecommendPosition : String? = null

    @SensorField("channelChar", "频道标识")
    var channelChar : String? = null

    @SensorField("tcContentId", "央视栏目ID")
    var tcContentId : String? = null
    @SensorField("tcCode", "央视栏目代码")
    var tcCode : String? = null
    /**
     * Kept as a plain string; this class enforces no date format.
     */
    @SensorField("premiereTime", "播出时间和日期")
    var premiereTime : String? = null
    @SensorField("msg", "描述信息")
    var msg : String? = null

    @SensorField(key = "scene", description = "场景")
    var scene: String? = null

    @SensorField(key = "actiontype", description = "动作类型")
    var actionType: String? = null

    @SensorField(key = "buttonName", description = "按钮名称")
    var buttonName: String? = null

    /**
     * The lowercase key substanceid is the same one CodeViewEvent uses, so both events report
     * content ids under one name.
     */
    @SensorField(key = "substanceid", description = "内容id")
    var substanceId: String? = null

    @SensorField(key = "substancename", description = "内容名称")
    var substanceName: String? = null

    @SensorField(key = "contentType", description = "内容类型")
    var contentType: String? = null

    @SensorField(key = "panelPageType", description = "一级panel页面类型")
    var panelPageType: String? = null

    @SensorField(key = "panelType", description = "一级panel类型")
    var panelType: String? = null

    @SensorField(key = "panelSort", description = "一级panel排序")
    var panelSort: String? = null

    @SensorField(key = "firstLevelProgramType", description = "一级节目类型")
    var firstLevelProgramType: String? = null

    @SensorField(key = "secondLevelProgramType", description = "二级节目类型")
    var secondLevelProgramType: String? = null

    @SensorField(key = "firstLevelPanelID", description = "一级panel id")
    var firstLevelPanelId: String? = null

    @SensorField(key = "secondLevelPanelID", description = "二级panel id")
    var secondLevelPanelId: String? = null

    @SensorField(key = "firstLevelPanelName", description = "一级panel名称")
    var firstLevelPanelName: String? = null

    @SensorField(key = "secondLevelPanelName", description = "二级panel名称")
    var secondLevelPanelName: String? = null

    /**
     * These original_ keys describe the source content and parallel the substanceid, substancename
     * and contentType keys above.
     */
    @SensorField(key = "original_substanceid", description = "来源内容ID")
    var originalSubstanceId: String? = null

    @SensorField(key = "original_substancename", description = "来源内容类型")
    var originalSubstanceName: String? = null

    @SensorField(key = "original_contentType", description = "来源内容类型")
    var originalContentType: String? = null

    /**
     * Stays null unless the caller assigns it inside the tracking block.
     */
    @SensorField(key = "requestId", description = "请求id")
    var requestId: String? = null

}
