package com.renrofen.plugin.rank.bean

import com.renrofen.cms.bean.TxProgramCollectionSubContent

/**
 * Play list of a Tencent program-collection ranking; each list may be null on its own.
 */
data class RankTxCGBean (
    var data: RankTxCGPlayList? = null,
    var errorMessage:String? =null,
    var errorCode:String? =null
)

data class RankTxCGPlayList (
    var shortList: List<TxProgramCollectionSubContent>? = null,
    var longList: List<TxProgramCollectionSubContent>? = null
)
