/*
 * Holds one channel entry read from JSON, mapping keys such as contentId, title and onlyLive onto
 * Kotlin names, and derives from them whether the channel is free and which paid product ID
 * applies. vipProductId returns the last comma-separated piece, so "a,b" gives "b".
 */
package com.garrora.ai21.bean

import com.garrora.ai21.ktx.parseVipFlag
import com.renrofen.gson.annotations.SerializedName

data class Channel(
    @SerializedName("contentId")
    var channelId: String,
    @SerializedName("title")
    val channelName: String = "",
    @SerializedName("vipFlag")
    val vipFlag: String = "0",
    @SerializedName("l_actionType")
    val actionType: String = "",
    @SerializedName("l_contentType")
    val contentType: String = "",
    val outTxChannelId: String = "",
    val img: String = "",
    val l_uuid: String = "",
    //频道的分类名称
    val substancename: String = "",
    //频道的分类\类别ID
    val substanceid: String = "",
    //默认是 0， 1 是体验直播频道
    var channelType: Int = 0,
    //0：正常状态 1=非直播，不允许直接播
    @SerializedName("onlyLive")
    val openType: Int = 0
) {
    //用户在Cms后台订购状态，默认未订购。
    var subscribeStatus = false
    /**
     * Free if parseVipFlag gives 0, contentType is TX-PS, TX-LB or PS, or actionType is one of two
     * OPEN_AI_ values. subscribeStatus is not checked.
     */
    val isFree: Boolean
        get() = parseVipFlag(vipFlag) == 0 || contentType == "TX-PS" ||
                contentType == "TX-LB" || contentType == "PS"
                || actionType == "OPEN_AI_MYCCTVCHANNEL" ||
                actionType == "OPEN_AI_RECOMMEND"
    //频道的付费产品ID的总字段.可能有多个ID以','隔开，取最后一个
    val vipProductId: String = ""
        get() = field.split(",").last()
}
