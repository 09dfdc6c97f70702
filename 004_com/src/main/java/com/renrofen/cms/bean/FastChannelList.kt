/*
 * Describes one channel as a flat set of nullable strings, covering its distribution, a backstop
 * entry with that entry's parent ids and content types, VIP and free-duration settings, and
 * timestamps. Sort order, flags, durations and times are all kept as text, so callers must parse
 * them.
 */
package com.renrofen.cms.bean

/**
 * Every field is a read-only val that starts as null, and there are no constructor parameters, so
 * no shown Kotlin code gives any field a value.
 */
class FastChannelList {
    val id: String? = null
    val channelId: String? = null
    val channelName: String? = null
    val distributionCode: String? = null
    val distributionName: String? = null
    val channelSort: String? = null
    val backstopId: String? = null
    val backstopCmsContentType: String? = null
    val backstopIdUuidParent: String? = null
    val backstopIdParent: String? = null
    val backstopCmsContentTypeParent: String? = null
    val backstopIdUuid: String? = null
    val playlistStatus: String? = null
    val siteId: String? = null
    val vipFlag2: String? = null
    val mainVipFlag: String? = null
    val freeDuration: String? = null
    val pushId: String? = null
    val createTime: String? = null
    val updateTime: String? = null
    val closeLoginHalfScreen: String? = null

    /**
     * Lists the fields in declaration order through updateTime; closeLoginHalfScreen does not
     * appear.
     */
    override fun toString(): String {
        return "FastChannelList(id=$id, channelId=$channelId, channelName=$channelName, distributionCode=$distributionCode, distributionName=$distributionName, channelSort=$channelSort, backstopId=$backstopId, backstopCmsContentType=$backstopCmsContentType, backstopIdUuidParent=$backstopIdUuidParent, backstopIdParent=$backstopIdParent, backstopCmsContentTypeParent=$backstopCmsContentTypeParent, backstopIdUuid=$backstopIdUuid, playlistStatus=$playlistStatus, siteId=$siteId, vipFlag2=$vipFlag2, mainVipFlag=$mainVipFlag, freeDuration=$freeDuration, pushId=$pushId, createTime=$createTime, updateTime=$updateTime)"
    }
}
