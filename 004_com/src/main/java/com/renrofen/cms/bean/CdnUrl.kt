package com.renrofen.cms.bean

/**
 * 媒资CDN播放地址
 */
data class CdnUrl(
    var CNDId: String? = null,
    var mediaType: String? = null,
    var playURL: String? = null
)
