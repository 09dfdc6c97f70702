/*
 * Mutable holder for the content and payment details handed to a payment step. Every string starts
 * as "" and both flags start as false, so no field is ever null. Callers fill in only the fields
 * they need.
 */
package com.garrora.ai21.bean

/**
 * @Describe 传入的需要支付信息的bean
 */
class Ai21PayBean {
    /**
     * 播放的内容的id
     */
    var contentId: String = ""

    /**
     * 内容ID
     */
    var contentUUID: String = ""

    /**
     * 内容类型
     */
    var contentType: String = ""

    /**
     * 子商品id
     */
    var vipProductId: String = ""

    /**
     * 内容名称
     */
    var title: String = ""

    /**
     * 内容id
     */
    var MAMID: String = ""

    /**
     * 会员播放视频
     */
    var vipFlag: String = ""

    /**
     * 海报地址
     */
    var verticalImage: String = ""

    /**
     * 内容付费类型
     */
    var contentLevel: String = ""

    /**
     * 内容付费状态
     */
    var payStatus: String = ""

    /**
     * cinjectid
     */
    var cInjectId: String = ""

    /**
     * 试看结束
     */
    var isTrySeeEnd: Boolean = false

    /**
     * 新电视台广告
     */
    var isNewTvAd: Boolean = false

    /**
     * 广告类型
     */
    var adType: String = ""

    /**
     * Lists every field for logging. adType is printed without quotes, unlike the other strings.
     */
    override fun toString(): String {
        return "Ai21PayBean(contentId='$contentId', contentUUID='$contentUUID', contentType='$contentType', " +
                "vipProductId='$vipProductId', title='$title', MAMID='$MAMID', vipFlag='$vipFlag', " +
                "verticalImage='$verticalImage', contentLevel='$contentLevel', payStatus='$payStatus', " +
                "cInjectId='$cInjectId', isTrySeeEnd=$isTrySeeEnd, isNewTvAd=$isNewTvAd, adType=$adType)"
    }
}
