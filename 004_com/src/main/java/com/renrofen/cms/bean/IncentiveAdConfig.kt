/*
 * Holds an integer switch and eight nullable strings, each of which may be absent, for incentive
 * ad display.
 */
package com.renrofen.cms.bean

/**
 * Being a data class, equality, hashCode and copy() cover all nine properties.
 */
data class IncentiveAdConfig(
        val switch: Int,
        val detailFreeImg: String?,
        val detailFreeImgFocus: String?,
        val fullscreenFreeImg: String?,
        val dialogFreeImg: String?,
        val mDetailFreeImg: String?,
        val mDetailFreeImgFocus: String?,
        val mFullscreenFreeImg: String?,
        val mQrCode: String?

)
