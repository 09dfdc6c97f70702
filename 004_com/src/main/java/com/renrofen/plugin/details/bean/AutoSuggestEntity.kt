/*
 * Describes one suggested content item with ids, images, titles and flags; every field is
 * nullable, so a missing value is null.
 */
package com.renrofen.plugin.details.bean

import androidx.annotation.Keep

@Keep
data class AutoSuggestEntity(
    val log_id:String?,
    val exp_id:String?,
    val retrieve_id:String?,
    val mamId:String?,
    val realExclusive:Int?,
    val movieLevel:Int?,
    val hImage:String?,
    val title:String?,
    val contentId:String?,
    val vImage:String?,
    val highLightName:String?,
    val grade:String?,
    val contentType:String?,
    val subTitle:String?,
    val contentUUID:String?,
    val strategy_id:String?,
    val drm:Int?,
    val weight:String?,
    val vipFlag:Int?,
    val recentMsg:String?,
    val videoType:String?
)
