package com.renrofen.plugin.rank.bean

import com.renrofen.cms.bean.TencentSubContent

/**
 * Play list of a Tencent ranking; each list may be null on its own.
 */
data class RankTencentBean (
    var data: RankTencentPlayList? = null,
    var errorMessage:String? =null,
    var errorCode:String? =null
)

data class RankTencentPlayList (
    var shortList: List<TencentSubContent>? = null,
    var longList: List<TencentSubContent>? = null
)
