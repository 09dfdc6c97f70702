/*
 * Groups eight non-null, immutable strings that identify a channel and a content item.
 */
package com.garrora.ai21.bean

/**
 * Every field must be supplied at construction, because none has a default.
 */
data class PlayableChanRequest(
    val appKey:String,
    val channelCode:String,
    val chanId:String,
    val tvCategType:String,
    val colId:String,
    val contentId:String,
    val contentUuid:String,
    val contentType:String
)
