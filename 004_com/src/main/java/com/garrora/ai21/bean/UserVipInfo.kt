/*
 * Holds a user's rights parsed from JSON, with SerializedName tying each JSON key to its field.
 */
package com.garrora.ai21.bean

import com.renrofen.gson.annotations.SerializedName

class UserVipInfo {

    /**
     * Stays null when the JSON has no rights key, so callers must handle null as well as an empty
     * list.
     */
    @SerializedName("rights")
    var rights: List<Right>? = null

    /**
     * expireTime is kept as raw text and is not parsed here.
     */
    data class Right(
        @SerializedName("appKey")
        val appKey: String,
        @SerializedName("expireFlag")
        val expireFlag: Boolean,
        @SerializedName("expireTime")
        val expireTime: String,
        @SerializedName("id")
        val id: Long,
        @SerializedName("productId")
        val productId: Long,
        @SerializedName("productName")
        val productName: String,
        @SerializedName("userId")
        val userId: Long
    )


}
