/*
 * Activity response data; only reCampaign may be omitted, defaulting to null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class ActivityResponse(
    val reCampaign: ReCampaign? = null,
    val rePopInterval: Int,
    val rePopTimes: Int,
    val rePopType: String,
    val tacticMsg: String
)
