/*
 * One language option for a content item; only isCurrentContent is mutable and it defaults to
 * false.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class MaiduiduiContentLanguage(
    val id: String,
    val language: String,
    val title: String,
    var isCurrentContent: Boolean = false, //是否是正在观看的内容

)
