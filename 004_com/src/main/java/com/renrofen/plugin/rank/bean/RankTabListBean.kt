package com.renrofen.plugin.rank.bean

import androidx.annotation.Keep

/**
 * The tab list of a ranking page; data may be absent even without an errorCode.
 */
@Keep
data class RankTabListBean (
    var data: List<RankTabBean>? = null,
    var errorMessage:String? =null,
    var errorCode:String? =null
)
