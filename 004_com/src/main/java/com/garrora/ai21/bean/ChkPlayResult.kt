package com.garrora.ai21.bean

import com.renrofen.cms.bean.CdnUrl

/**
 * The play check's answer: its code (0 passes), the play addresses by CDN, the duration and the
 * free seconds a paid programme may be tried.
 */
data class ChkPlayResult(
    var errorCode: String = "",
    var errorMessage: String = "",
    var data: List<CdnUrl>? = null,
    var duration: String = "",
    var freeDuration: Int = 0
)
