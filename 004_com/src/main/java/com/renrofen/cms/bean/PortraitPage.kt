/*
 * One page block holding a title, layout code, id and a mutable program list; every property
 * defaults to null, so Kotlin also generates a no-argument constructor.
 */
package com.renrofen.cms.bean

import com.google.gson.annotations.SerializedName

data class PortraitPage(
        @SerializedName("blockTitle")
        var blockTitle: String? = null,

        @SerializedName("layoutCode")
        var layoutCode: String? = null,

        @SerializedName("blockId")
        var blockId: String? = null,

        @SerializedName("programs")
        var programs: MutableList<PortraitProgram>? = null

)
