package com.renrofen.cms.bean

import com.google.gson.annotations.SerializedName

//extJson 的对象bean
data class ExtJson(
    @SerializedName("secondLevelProgramType")
    var secondLevelProgramType: String? = null,
    @SerializedName("recommendActionType")
    //推荐位类型
    var recommendActionType: String? = null,
    @SerializedName("videoType")
    //视频内容类型
    var videoType: String? = null,
    @SerializedName("resultIdStorey")
    var resultIdStorey: String? = null,
    @SerializedName("hasRecentMsg")
    //是否有追剧信息
    var hasRecentMsg: String? = null,
    @SerializedName("grade")
    var grade: String? = null,
    @SerializedName("substanceid")
    var substanceid: String? = null,
    @SerializedName("appStoreParam")
    //应用市场参数
    var appStoreParam: String? = null,
    @SerializedName("location")
    //跳转位置
    var location: Int = 0,
    @SerializedName("firstLevelProgramType")
    //节目类型
    var firstLevelProgramType: String? = null,
    @SerializedName("videoClass")
    var videoClass: String? = null,
    @SerializedName("vipFlag")
    //是否收费
    var vipFlag: String? = null,
    @SerializedName("cp_contentSource")
    //数据源
    var cpContentSource: String? = null,
    @SerializedName("pointActionType")
    //跳转行为类型
    var pointActionType: String? = null,
    @SerializedName("substancename")
    var substancename: String? = null,
    @SerializedName("productShowList")
    var productShowList: String? = null,
    @SerializedName("productId")
    var productId: String? = null,
    @SerializedName("productIdList")
    var productIdList: String? = null,
    @SerializedName("productPriceFocusId")
    //价格块的聚焦图片
    var productPriceFocusId: String? = null,
    @SerializedName("rezFocus")
    var rezFocus: String? = null,
    @SerializedName("prdKey")
    var prdKey: String? = null,
    @SerializedName("vip4kFlag")
    var vip4kFlag: String? = null,
    @SerializedName("reservationNum")
    var reservationNum: String? = null,
    @SerializedName("seriesRecentMsg")
    var seriesRecentMsg: String? = null,
    @SerializedName("themeType")
    var themeType: String? = null,
    @SerializedName("duration")
    var duration: String? = null,
    @SerializedName("selfPlayTime")
    var selfPlayTime: String? = null,
    @SerializedName("actors")
    var actors: String? = null,
    @SerializedName("background")
    //图片
    var background: String? = null,
    @SerializedName("nologinBackground")
    //用户不同状态下icon选择
    var nologinBackground: String? = null,
    @SerializedName("noVipBackground")
    //用户不同状态下icon选择
    var noVipBackground: String? = null,
    @SerializedName("adCode")
    var adCode: String? = null,
    @SerializedName("qrCodeMode")
    var qrCodeMode: String? = null,
    @SerializedName("qrCodeUrl")
    var qrCodeUrl: String? = null,
    @SerializedName("qrChannelCode")
    //渠道code
    var qrChannelCode: String? = null,
    @SerializedName("btnPullBg")
    var btnPullBg: String? = null
)
