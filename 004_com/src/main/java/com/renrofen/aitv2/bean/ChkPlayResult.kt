package com.renrofen.aitv2.bean

import com.renrofen.cms.bean.CdnUrl

/**
 * The answer of the play-permission check (orders/check) for an on-demand programme, as
 * NewTVPlayerVodTask reads it.
 */
data class ChkPlayResult(
    var errorCode: String = "",
    var errorMessage: String = "",
    var contentUUID: String = "",
    var duration: String = "",
    var vipFlag: String = "",
    var categoryIds: String = "",
    var encryptFlag: Boolean = false,
    var decryptKey: String = "",
    var data: List<CdnUrl> = emptyList()
)
