package com.renrofen.cms.bean

/**
 * One program of a carousel (alternate) channel.
 */
data class Alternate(
    var contentID: String? = null,
    var contentType: String? = null,
    var title: String? = null,
    var duration: String? = null,
    var cInjectId: String? = null,
    var hImage: String? = null
)
