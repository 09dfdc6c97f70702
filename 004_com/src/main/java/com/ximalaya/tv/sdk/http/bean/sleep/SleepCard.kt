/*
 * Holds one sleep-content card read from JSON: its title, media links, jump target, nested blocks,
 * source and attached tracks.
 */
package com.ximalaya.tv.sdk.http.bean.sleep

import com.renrofen.gson.annotations.SerializedName
import com.ximalaya.tv.sdk.http.bean.album.Track

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these defaults; sourceId starts at 1, not 0. Annotated fields map snake_case
 * keys such as jump_value onto camelCase properties.
 */
data class SleepCard(val id:Int = 0, var title : String? = null, var img :String? = null, val tag:String? = null,
                     var style:String? = null, val video :String? = null, @SerializedName("jump_value")
                     val jumpValue: String? = null, @SerializedName("jump_type")
                     var jumpType: String? = null, @SerializedName("color_value")
                     val colorValue: String? = null, @SerializedName("ok_img")
                     val okImg: String? = null, @SerializedName("card_blocks")
                     var cardBlocks: List<SleepCardBlock>?= null, @SerializedName("source_id")
                     var sourceId : Long = 1L, @SerializedName("source_title")
                     var sourceTitle : String? = null, var description:String? = null, var tracks:List<Track>? = null) {
}
