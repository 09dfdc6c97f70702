/*
 * Immutable person entry whose serialized keys match its property names; only personId cannot be
 * null.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

data class PersonItem(
    @SerializedName("headUrl") val headUrl: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("personId") val personId: Int,
    @SerializedName("type") val type: String?
)
