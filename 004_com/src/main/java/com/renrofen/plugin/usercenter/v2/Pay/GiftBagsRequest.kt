/*
 * Carries the parameters of a gift bag request: a bag id with app key, version, channel, uuid and
 * region codes.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

/**
 * Every field is nullable and has no default, so each must be passed.
 */
@Keep
data class GiftBagsRequest(
        val appKey: String?,
        val bagId: String?,
        val cid: String?,
        val vid: String?,
        val version: String?,
        val channelCode: String?,
        val uuid: String?,
        val provinceCode: String?,//省名
        val cityCode: String?//市名
)
