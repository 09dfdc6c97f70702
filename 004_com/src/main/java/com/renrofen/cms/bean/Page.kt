/*
 * Page holds one layout block's configuration, mostly as string flags, plus its programs, groups
 * and short videos, and is filled by deserialization where three fields map to snake_case keys
 * through SerializedName. Its identity rules are hand-written: equals and hashCode look at the
 * same fixed subset of fields, and clone copies a different, smaller subset. The title helpers
 * fall back to a default that depends on isAutoData, which combines the block type check with
 * whether the first program carries a data URL.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName

/**
 * "items": [
 * {
 * "blockId": "",
 * "blockTitle": "推荐",
 * "blockImg": "",
 * "backgroundImage":"",
 * "rowNum": "2",
 * "colNum": "4",
 * "layoutCode": "层级编号",
 * "blockType": "块类型",
 * "titlePosition":"块标题位置00左上，01右上，10左下，11右下"
 * "hasRecentMsg":"最新消息设置，1有，0无",
 * "hasGrade":"块实现所有数字角标功能，0 无，1 有",
 * "partitionImgs": ""
 * }
 */

@Keep
data class Page(
    var programs: List<Program>? = null,

    var blockId: String? = null,
    var blockTitlePosition: String? = null,
    var haveCellTitle: String? = null,//	块标题第一级类型展示方式	0:不展示 1：展示
    var focusPosition: String? = null,//焦点模式	01:周围扩散 00:左上角（从左到右，从上到下）
    var blockTitle: String? = null,
    var blockImg: String? = null,
    var haveBlockTitle: String? = null,
    var backgroundImage: String? = null,
    var rowNum: String? = null,
    var colNum: String? = null,

    var groups: List<Group>? = null,

    var layoutCode: String? = null,
    var layoutStyle: String? = "0", //0 左右布局，1 上下布局
    var blockType: String? = null,
    var titlePosition: String? = null,
    var hasRecentMsg: String? = null,
    var hasGrade: String? = null,
    var hasShowDislike: String? = "0",//是否展示不喜欢
    var hasShowLike: String? = "0",//是否展示喜欢
    var partitionImgs: String? = null,
    var isAI: String? = null,
    var blockState: BlockState = BlockState.IDLE,

    var categoryId: String? = null,
    var isSearch: String? = null,

    var isListLayout:Boolean? = false ,

    //***************** AI推荐 start *******************//
    @SerializedName("log_id")
    var logId: String? = null,
    @SerializedName("exp_id")
    var expId: String? = null,
    @SerializedName("strategy_id")
    var strategyId: String? = null,
    var thBlockCode: String? = null,
    var themeName: String? = null,
    val aiStyle: String = "0",  //  0 普通不带标签，1 上边带标签，2 左上带标签
    val isScene: String? = null, //  场景播放传递bazi 普通推荐banner传递
    //***************** AI推荐 end *******************//

    val pageTitle: String? = null, //AI推荐小时达标签内容
    var isOpenRezPage: String? = null,//	二级参数：是否开启预约页（依赖一级参数）	0:不开启 1:开启
    //***************** 视频内容介绍页背景板 *******************//
    var rezFocus: String? = null,
    var rezPageImg: String? = null,//背景板图片URI
    var hasRez: String? = "",
    var hasReleaseMsg: String? = "",
    var dataUrl: String? = null,
    var shortVideos: List<ShortVideoSubRecommend>? = null,
    var hasBlockUpdateNewTime: String? = null,//更新时间开关   0:不开

    var rollInterval:String? = null,//自动轮播间隔时间,单位为s

    //底栏组合推荐位展示拓展属性
    var productId: String?=null,//关联商品id
    var prdKey: String?=null,
    var sceneType: String?=null,//	场景编号 0 代表普通的底栏推荐位，1 代表素人把玩
    var focEdgeColor: String?=null,//	焦点提示线颜色，采用argb渲染，格式(a,r,g,b);例如(255,255,255,255)
    var focEdgeImgRB:String?=null,//	焦点提示切图图片url
    var widgetImgLT:String?=null,//	可购买标识
    var widgetImgRT:String?=null,//	推荐标识替

    var tagStyle:String?="",
    var styleCode:String?="",//焦点状态和非焦点状态卡片的标题颜色
    var cellAutoInterval:String?="",//单卡片轮播，默认为10秒，为0时表示不轮播
    var hasContinuations:String?="",//是否有视频连续播放,0为否、1为是

    //层级一接口获取信息扩展
    var productInfo:String? = "",//商品信息的获取路径
    var haveCellMainTitle:String? = "",//卡片主标题类型展示方式  0:不展示 1：展示
    var haveCellSubTitle:String? = "",//卡片副标题类型展示方式  0:不展示 1：展示
    var oneClickRezImg:String? = "",//一键预约图片
    var oneClickRezSwitch:String? = "",//是否展示一键预约

    //首页顶部pip热区配置
    var allNoRezImg:String? = "",//用户所有节目都未预约的提示图片
    var allHaveRezImg:String? = "",//用户存在预约节目的提示图片

    var reservationSwitch:Int? = 0 //首页配置，二级参数：	0:不开 1：开启
) {

    // Looks only at the first program's dataUrl, not this page's own dataUrl field. It is true
    // when programs is null or empty, or when that first dataUrl is null or empty.
    private fun autoDataUrlIsNull(): Boolean = programs?.getOrNull(0)?.dataUrl.isNullOrEmpty()

    // Plain string comparison, so a null blockType or any other code, such as " 6" with a space,
    // gives false.
    private fun isAutoBlockType(): Boolean {
        return blockType == "6" || blockType == "8"
    }

    // Builds a fresh Page and copies only the assigned fields. Every other field keeps its
    // constructor default: layoutStyle "0", blockState IDLE, hasShowLike "0", and
    // haveCellMainTitle "". On a clone, haveCellMainTitleWithDef therefore always takes its
    // fallback branch. The lists are assigned by reference, so the clone and the original share
    // the same list objects.
    fun clone(): Page {
        val tmp = Page()
        tmp.blockId = blockId
        tmp.blockTitlePosition = blockTitlePosition
        tmp.haveCellTitle = haveCellTitle
        tmp.focusPosition = focusPosition
        tmp.blockTitle = blockTitle
        tmp.blockImg = blockImg
        tmp.haveBlockTitle = haveBlockTitle
        tmp.backgroundImage = backgroundImage
        tmp.rowNum = rowNum
        tmp.colNum = colNum
        tmp.layoutCode = layoutCode
        tmp.blockType = blockType
        tmp.titlePosition = titlePosition
        tmp.hasRecentMsg = hasRecentMsg
        tmp.hasGrade = hasGrade
        tmp.partitionImgs = partitionImgs
        tmp.isAI = isAI
        tmp.isSearch = isSearch
        tmp.isListLayout = isListLayout
        tmp.groups = groups
        tmp.programs = programs
        tmp.dataUrl = dataUrl
        tmp.shortVideos = shortVideos
        tmp.hasBlockUpdateNewTime = hasBlockUpdateNewTime
        tmp.rollInterval = rollInterval
        return tmp
    }

    // Replaces the data-class equals and compares 16 fields. Fields outside that set, such as
    // groups, blockState, layoutStyle or the AI log ids, are ignored, so two pages that differ
    // only there count as equal. Lists compare element by element using each element's own equals.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Page) return false

        if (programs != other.programs) return false
        if (blockId != other.blockId) return false
        if (blockTitle != other.blockTitle) return false
        if (blockImg != other.blockImg) return false
        if (haveBlockTitle != other.haveBlockTitle) return false
        if (rowNum != other.rowNum) return false
        if (colNum != other.colNum) return false
        if (layoutCode != other.layoutCode) return false
        if (blockType != other.blockType) return false
        if (titlePosition != other.titlePosition) return false
        if (hasRecentMsg != other.hasRecentMsg) return false
        if (hasGrade != other.hasGrade) return false
        if (partitionImgs != other.partitionImgs) return false
        if (dataUrl != other.dataUrl) return false
        if (shortVideos != other.shortVideos) return false
        if (hasBlockUpdateNewTime != other.hasBlockUpdateNewTime) return false

        return true
    }

    // Hashes exactly the fields equals compares, in the same order, so equal pages always give
    // equal hashes. A field added to equals must be added here too. All of these fields are var,
    // so changing one after the page is stored in a hash-based set or map changes its hash.
    override fun hashCode(): Int {
        var result = programs?.hashCode() ?: 0
        result = 31 * result + (blockId?.hashCode() ?: 0)
        result = 31 * result + (blockTitle?.hashCode() ?: 0)
        result = 31 * result + (blockImg?.hashCode() ?: 0)
        result = 31 * result + (haveBlockTitle?.hashCode() ?: 0)
        result = 31 * result + (rowNum?.hashCode() ?: 0)
        result = 31 * result + (colNum?.hashCode() ?: 0)
        result = 31 * result + (layoutCode?.hashCode() ?: 0)
        result = 31 * result + (blockType?.hashCode() ?: 0)
        result = 31 * result + (titlePosition?.hashCode() ?: 0)
        result = 31 * result + (hasRecentMsg?.hashCode() ?: 0)
        result = 31 * result + (hasGrade?.hashCode() ?: 0)
        result = 31 * result + (partitionImgs?.hashCode() ?: 0)
        result = 31 * result + (dataUrl?.hashCode() ?: 0)
        result = 31 * result + (shortVideos?.hashCode() ?: 0)
        result = 31 * result + (hasBlockUpdateNewTime?.hashCode() ?: 0)
        return result
    }

    // A non-empty haveCellMainTitle is returned as-is, even if it is neither "0" nor "1".
    // Otherwise the result depends on isAutoData. For example, an empty value with blockType "6"
    // and programs[0].dataUrl "x" gives "0", while blockType "3" gives "1".
    fun haveCellMainTitleWithDef(): String = when {
        !haveCellMainTitle.isNullOrEmpty() -> haveCellMainTitle!!
        //一级接口获得的数据没有cellMainTitle值或为空
        else -> if (isAutoData()) "0" else "1"
    }

    // Same fallback rule as the main title, applied to haveCellSubTitle. An empty sub title on an
    // auto-data block gives "0", and on any other block gives "1".
    fun haveCellSubTitleWithDef(): String = when {
        !haveCellSubTitle.isNullOrEmpty() -> haveCellSubTitle!!
        //一级接口获得的数据没有cellSubTitle值或为空
        else -> if (isAutoData()) "0" else "1"
    }

    // Both checks are needed. A block of type "6" or "8" whose first program has no dataUrl is not
    // auto data, and so defaults its titles to "1".
    fun isAutoData(): Boolean = isAutoBlockType() && !autoDataUrlIsNull()
    // Reads only the page passed in and never this instance. All three conditions must hold, and
    // layoutCode must match one of the two listed strings exactly.
    fun isFeedFlowAIPage(page: Page): Boolean = page.blockType == "8"
            && page.isAI == "13"
            && (page.layoutCode == "layout_281" || page.layoutCode == "layout_282")
}
