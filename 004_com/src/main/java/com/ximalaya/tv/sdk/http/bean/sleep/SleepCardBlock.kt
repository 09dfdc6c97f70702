/*
 * Describes one entry of a card's card_blocks list, with its media, jump target and metadata.
 */
package com.ximalaya.tv.sdk.http.bean.sleep

import com.renrofen.gson.annotations.SerializedName

/**
 * isSelect and index are mutable and default to false and -1.
 */
data class SleepCardBlock(val id:Int = 0, val title:String? = null, val img:String? = null, val video:String? = null,
                          @SerializedName("jump_value")
                          val jumpValue: String? = null, @SerializedName("jump_type")
                          val jumpType : String? = null, val metadata: CardMetadata? = null, var isSelect:Boolean = false, var index : Int= -1)
