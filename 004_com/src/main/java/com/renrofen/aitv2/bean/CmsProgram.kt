/*
 * Describes one program item with timing, image and content identifiers; its media fields stay
 * mutable, and the last two default to empty strings.
 */
package com.renrofen.aitv2.bean

data class CmsProgram(
    val duration: Long,
    val extra: Int,
    val contentId: String,
    val contentUUID: String,
    // 节目开始时间
    val startTime: String,
    val endTime: String,
    val hImage: String,
    val title: String,
    val contentType: String,
    val programSetId: String,


    var mediaId: String,
    var mediaImg: String,
    var mediaName: String,

    var mediaVideoType:String="",
    var mediaVideoClass:String="")
