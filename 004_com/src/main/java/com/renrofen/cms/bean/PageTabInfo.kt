/*
 * Mutable tab entry whose text, image and apkParam fields default to null, while aspectRatio
 * defaults to the string "0".
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class PageTabInfo(
        var title: String? = null,
        var subTitle: String? = null,
        var img: String? = null,
        var apkParam: String? = null,
        var aspectRatio: String? = "0"
)
