/*
 * Holds one content entry as a flat record of display, playback, live-schedule,
 * recommendation-tracking and product fields, whose names match the keys it is read from, apart
 * from contentID, which also accepts an alternate key spelling.
 */
package com.garrora.ai21.bean

import com.renrofen.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor;
 * fields absent from the input keep empty strings or false. Only isPlay, useSeriesSubUUID and
 * isUpload are nullable, so only those three can hold null. The contentID annotation reads either
 * "contentID" or "contentId" into the same field.
 */
data class NewTvSubContent(
    var subTitle: String = "",
    var vImage: String = "",
    var movieLevel: String = "",
    var grade: String = "",
    @SerializedName(value = "contentID", alternate = ["contentId"]) var contentID: String = "",
    var periods: String = "",
    var contentUUID: String = "",
    var title: String = "",
    var hImage: String = "",
    var contentType: String = "",
    var vipFlag: String = "",
    var recentNum: String = "",
    var recentMsg: String = "",
    var isFinish: String = "",
    var drm: String = "",
    var isPlay: Boolean? = false,
    var seriesSubUUID: String = "",
    var useSeriesSubUUID: Boolean? = false,
    var issuedate: String = "",
    var lastPublishDate: String = "",
    var year: String = "",
    var lastYear: String = "",
    var realExclusive: String = "",
    var duration: String = "",
    var vId: String = "",
    var headTime: String = "",
    var pic496x280: String = "",
    var tailTime: String = "",
    var videoType: String = "",
    var subType: String = "",
    var positiveTrailer: String = "",
    var programId: String = "",
    var payStatus: String = "",
    var highLightName: String = "",
    var tag: String = "",
    var tcCode: String = "", //节目源码
    var tpCode: String = "", //渠道号TP
    var tpName: String = "", //节目名称
    var startTime: String = "",
    var endTime: String = "",
    var lookBack: Boolean = false,//可回看
    var living: Boolean = false,//直播中
    var log_id: String = "",//推荐标识
    var exp_id: String = "",//实验标识
    var retrieve_id: String = "",//召回标识
    var strategy_id: String = "",//策略标识
    var weight: String = "",//权重标识
    var mamId: String = "",//点播id
    var isUpload: Int? = 0,//是否是用户上传的头像
    var headUrl: String = "",//用户上传的头像
    var csContentIDs: String = "", //子内容id 集合
    var vipProductId: String = "",//产品包id
)
