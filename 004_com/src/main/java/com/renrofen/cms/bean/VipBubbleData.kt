/*
 * Gson maps each named JSON key to its field: report data, tactic message, button texts and bubble
 * text; a missing key leaves null.
 */
package com.renrofen.cms.bean

import com.google.gson.annotations.SerializedName

data class VipBubbleData(
    @SerializedName("reportData")
    val reportData: String? = null,
    @SerializedName("tacticMsg")
    val tacticMsg: String? = null,
    @SerializedName("buttonFocusTxt")
    val buttonFocusTxt: String? = null,
    @SerializedName("buttonTxt")
    val buttonTxt: String? = null,
    @SerializedName("bubbleTxt")
    val bubbleTxt: String? = null
)
