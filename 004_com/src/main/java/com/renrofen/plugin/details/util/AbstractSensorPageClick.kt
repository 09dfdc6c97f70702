package com.renrofen.plugin.details.util

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

/**
 * Base holder for page-click event properties. Every field is nullable and starts as an empty
 * string, so an unset property reads as "" rather than null. The exceptions are extraInfo, which
 * starts as null, and displayIndex, which starts as "0".
 */
abstract class AbstractSensorPageClick : EventTracker {
    var substanceSource: String? = ""              // 内容来源 EVENT
    var actionType: String? = "" // 操作类型 EVENT          点击
    var substanceId: String? = ""// 资源ID

    var substanceName: String? = "" //内容名称

    var contentType: String? = ""         // 内容类型
    var firstLevelProgramType: String? = ""          // 一级栏目 EVENT
    var secondLevelProgramType: String? = ""         // 二级栏目 EVENT
    var channelChar: String? = ""                    // 频道   EVENT
    var tcContentId: String? = ""                    // 节目ID EVENT
    var tcCode: String? = ""                         // tcCode EVENT
    var premiereTime: String? = ""                   // 首播时间 EVENT
    var rePageId: String? = ""                       //渲染页面ID EVENT
    var rePageName: String? = ""                     //渲染页面名称 EVENT
    var pageType: String? = ""                       //页面类型 EVENT
    var sectionType: String? = ""                    //板块类型 (kept on the click; not sent by the trackers)
    var clickName: String? = ""                      //点击名称 (kept on the click; not sent by the trackers)
    var elementName: String? = ""                    //元素名称 (kept on the click; not sent by the trackers)
    var elementType: String? = ""                    //元素类型 (kept on the click; not sent by the trackers)
    var areaCode: String? = ""                       //区域code (kept on the click; not sent by the trackers)
    var elementIndex: String? = ""                   //元素位置 (kept on the click; not sent by the trackers)
    var currentPageType: String? = ""            //当前页面类型 EVENT
    var originalSubstanceId: String? = ""         // 原页面ID
    var originalSubstanceName: String? = ""      // 原页面名称
    var originalContentType: String? = ""        // 原页面内容类型
    var originalSecSubstanceId: String? = ""     // 原pageid
    var originalSecSubstanceName: String? = ""   // 原页面名称
    var detailPageType: String? = ""             // 详情页页面类型
    var originalFirstLevelProgramType: String? = ""  //原内容栏目
    var originalSecondLevelProgramType: String? = "" //原内容子栏目
    var clickType: String? = ""                      //点击类型
    var tabTitle: String? = ""                       //标签位标题
    var topicName: String? = ""                      //专题名称
    var topicId: String? = ""                        //专题id
    var masterplateId: String? = ""                  //专题页模板id
    var recommendPosition: String? = ""              //推荐位
    var subRecommendPosition: String? = ""           //子轮播位
    var programTitle: String? = ""                   //推荐内容的名称
    var topicPosition: String? = ""                  //地标位
    var cellCode: String? = ""                       //电影海报地标位code
    var recommendTitle: String? = ""                 // 推荐场景
    var scene: String? = ""                          // 推荐场景编码
    var resultIdStorey: String? = ""                 // 推荐内容楼层名称
    var sceneCode: String? = ""                      // 推荐内容楼层code
    var extraInfo: String? = null

    var displayIndex: String? = "0"             // 正式页显示位置
    var currentPageName: String? = ""
    var currentPageId: String? = ""
    var pageId: String? = ""
    var pageTitle: String? = ""                     //当前页面标题
    var secondaryPageId: String? = ""               //二级页ID
    var cellPosition: String? = ""               //Cell滑动位
    var cellIndex: String? = ""                  //Cell位置
    var fromSourceCode: String? = ""             //来源code
    var referrerPage: String? = ""               //来源页面
    var elementCode: String? = ""                //元素code
    var elementCode1: String? = ""
    var elementCode2: String? = ""
    var pageName: String? = ""
    var pageCode: String? = ""
    var cmdInfo: String? = ""
    var currentTCCode: String? = ""
    var phyChnCode: String? = ""
    var preTabCode: String? = ""
    var preTabName: String? = ""
    var tabCode: String? = ""
    var videoType: String? = ""                  //节目一级类型 (kept on the click; not sent by the trackers)
    var videoClass: String? = ""                 //节目二级类型 (kept on the click; not sent by the trackers)
    var programGroupId: String? = ""             //节目集ID (kept on the click; not sent by the trackers)
    var programGroupName: String? = ""           //节目集名称 (kept on the click; not sent by the trackers)
    var pageFlag: String? = ""                   //页面标识 (kept on the click; not sent by the trackers)
    var tabName: String? = ""
    var sourceFlag: String? = ""
    var recommendVideoId: String? = ""
    var recommendVideoName: String? = ""
    var recommendVideoPageCode: String? = ""
    var recommendVideoPageName: String? = ""

    /**
     * Debug text only, and it covers just a subset of the fields: scene, recommendTitle,
     * displayIndex, the cell fields and the page ids are left out. Keys use the event property
     * spellings such as rePageID, ClickType and original_Secsubstanceid, so log lines match the
     * keys written by subclasses.
     */
    override fun toString(): String {
        return "SensorPageClick(substanceSource=$substanceSource, actiontype=$actionType, " +
                "substanceid=$substanceId, substancename=$substanceName, " +
                "contentType=$contentType, firstLevelProgramType=$firstLevelProgramType, " +
                "secondLevelProgramType=$secondLevelProgramType, channelChar=$channelChar, " +
                "tcContentId=$tcContentId, tcCode=$tcCode, " +
                "premiereTime=$premiereTime, rePageID=$rePageId, " +
                "rePageName=$rePageName, pageType=$pageType, " +
                "currentPageType=$currentPageType, original_substanceid=$originalSubstanceId, " +
                "original_substancename=$originalSubstanceName, original_contentType=$originalContentType, " +
                "original_Secsubstanceid=$originalSecSubstanceId, detailpageType=$detailPageType, " +
                "original_firstLevelProgramType=$originalFirstLevelProgramType, original_secondLevelProgramType=$originalSecondLevelProgramType, ClickType=$clickType, " +
                "tabTitle=$tabTitle, topicName=$topicName, " +
                "topicID=$topicId, masterplateid=$masterplateId, " +
                "recommendPosition=$recommendPosition, topicPosition=$topicPosition, " +
                "cellCode=$cellCode)"
    }


    @Throws(JSONException::class)
    abstract override fun trackEvent(context: Context?, jsonObject: JSONObject?)
}
