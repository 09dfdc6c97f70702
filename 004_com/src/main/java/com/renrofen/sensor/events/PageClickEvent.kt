/*
 * Declares the payload of the "pageClick" event as a flat set of nullable string properties. Each
 * property carries a @SensorField that binds it to a reporting key. Callers build an instance with
 * a sensor target, fill only the properties that apply to the click, then call the inherited track
 * method, usually through the sendPageClick extension. Three properties also name a resolver class
 * as getter in the annotation: PageIdResolver, PageNameResolver and CurrentPageResolver. The rest
 * have no getter and hold only what the caller assigns.
 */
package com.renrofen.sensor.events

import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.sensor.AbsSensorData
import com.renrofen.sensor.annotation.SensorEvent
import com.renrofen.sensor.annotation.SensorField
import com.renrofen.pagevalue.CurrentPageResolver
import com.renrofen.pagevalue.PageIdResolver
import com.renrofen.pagevalue.PageNameResolver

@SensorEvent(eventName = "pageClick", description = "页面点击")
class PageClickEvent(sensorTarget: ISensorTarget?) : AbsSensorData(sensorTarget) {
    /**
     * The original-prefixed fields describe the content the current page came from. This one and
     * the next are the only source fields that name a getter resolver.
     */
    @SensorField(key = "original_substanceid", description = "当前页面一级来源内容ID",getter = PageIdResolver::class)
    var originalSubstanceId: String? = null

    @SensorField(key = "original_substancename", description = "当前页面一级来源内容名称",getter = PageNameResolver::class)
    var originalSubstanceName: String? = null

    @SensorField(key = "original_contentType", description = "当前页面来源内容类型")
    var originalContentType: String? = null

    /**
     * The second-level source keys capitalize "Sec" while the first-level keys stay lowercase.
     * Keys must be kept exactly as written, because the key string, not the property name, is what
     * the annotation attaches.
     */
    @SensorField(key = "original_Secsubstanceid", description = "当前页面二级来源内容ID")
    var originalSecSubstanceId: String? = null

    @SensorField(key = "original_Secsubstancename", description = "当前页面二级来源内容名称")
    var originalSecSubstanceName: String? = null

    @SensorField(key = "detailpageType", description = "当前详情页类型")
    var detailPageType: String? = null

    @SensorField(key = "original_firstLevelProgramType", description = "当前页面来源内容一级节目类型")
    var originalFirstLevelProgramType: String? = null

    @SensorField(key = "original_secondLevelProgramType", description = "当前页面来源内容二级节目类型")
    var originalSecondLevelProgramType: String? = null

    @SensorField(key = "ClickType", description = "点击内容类型")
    var clickType: String? = null

    @SensorField(key = "tabTitle", description = "tab标题")
    var tabTitle: String? = null

    @SensorField(key = "topicName", description = "楼层名称")
    var topicName: String? = null

    @SensorField(key = "topicID", description = "楼层ID")
    var topicId: String? = null

    /**
     * Several keys differ from their property names: templateId uses "masterplateid", channelCode
     * uses "cellCode", recommendInfo uses "resultIdStorey", and childProgramId uses "cpID".
     * Renaming a property therefore leaves its key alone, while editing a key changes the reported
     * name.
     */
    @SensorField(key = "masterplateid", description = "模版id")
    var templateId: String? = null

    @SensorField(key = "recommendPosition", description = "海报页位置")
    var recommendPosition: String? = null

    @SensorField(key = "topicPosition", description = "楼层位置")
    var topicPosition: String? = null

    @SensorField(key = "cellCode", description = "频道名称")
    var channelCode: String? = null

    @SensorField(key = "recommendTitle", description = "内容推荐位标题")
    var recommendTitle: String? = null

    @SensorField(key = "resultIdStorey", description = "推荐位信息")
    var recommendInfo: String? = null

    @SensorField(key = "cpID", description = "子节目id")
    var childProgramId: String? = null

    @SensorField(key = "cpName", description = "子节目名称")
    var childProgramName: String? = null

    @SensorField(key = "payState", description = "付费状态")
    var payState: String? = null

    @SensorField(key = "cpPayState", description = "子节目付费状态")
    var childPayState: String? = null

    @SensorField(key = "dylplayable", description = "用户是否有权益播放点映礼内容")
    var dylPlayable: String? = null

    @SensorField(key = "loginMsg", description = "登录状态信息")
    var loginMsg: String? = null

    @SensorField(key = "scene", description = "场景")
    var scene: String? = null

    @SensorField(key = "buttonName", description = "按钮名称")
    var buttonName: String? = null

    @SensorField(key = "substanceSource", description = "内容来源")
    var substanceSource: String? = null

    @SensorField(key = "actiontype", description = "动作类型")
    var actionType: String? = null

    /**
     * The unprefixed substance, content-type and program-type fields mirror the original-prefixed
     * ones above, with separate keys.
     */
    @SensorField(key = "substanceid", description = "内容id")
    var substanceId: String? = null

    @SensorField(key = "substancename", description = "内容名称")
    var substanceName: String? = null

    @SensorField(key = "subRecommendPosition", description = "子推荐位位置")
    var subRecommendPosition: String? = null

    @SensorField(key = "contentType", description = "内容类型")
    var contentType: String? = null

    @SensorField(key = "firstLevelProgramType", description = "一级节目类型")
    var firstLevelProgramType: String? = null

    @SensorField(key = "secondLevelProgramType", description = "二级节目类型")
    var secondLevelProgramType: String? = null

    @SensorField(key = "channelChar", description = "所属频道标识")
    var channelChar: String? = null

    @SensorField(key = "tcContentId", description = "央视栏目ID")
    var tcContentId: String? = null

    @SensorField(key = "tcCode", description = "央视栏目代码")
    var tcCode: String? = null

    @SensorField(key = "premiereTime", description = "播出日期和时间")
    var premiereTime: String? = null

    /**
     * parentPageId, parentPageName and parentPageType map to "rePageID", "rePageName" and
     * "pageType". The last key has no "re" prefix, yet its description marks it as the previous
     * page's type.
     */
    @SensorField(key = "rePageID", description = "上级页面ID")
    var parentPageId: String? = null

    @SensorField(key = "rePageName", description = "上级页面名称")
    var parentPageName: String? = null

    @SensorField(key = "pageType", description = "上级页面类型")
    var parentPageType: String? = null

    /**
     * Besides the two source fields, this is the only field with a getter resolver. Its key
     * "currentPageType" is distinct from "pageType" above.
     */
    @SensorField(key = "currentPageType", description = "当前页面类型",getter = CurrentPageResolver::class)
    var currentPageType: String? = null
}
