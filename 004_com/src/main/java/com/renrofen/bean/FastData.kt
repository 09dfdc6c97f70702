/*
 * Holds one schedule entry as received, with most text fields nullable; FastPlay chains these
 * entries and compares dayStartTime against the current time.
 */
package com.renrofen.bean

/**
 * Data-class equality compares every field, which FastPlay.equalsData relies on.
 */
data class FastData(
        val ads: String?,
        val cmsContentType: String?,
        val columnName: String?,
        val duration: Int,
        val endTime: String,
        val id: Int,
        val dayStartTime:Long,
        val itemType: String?,
        val marketings: Any,
        val playlistChannelId: String?,
        val playlistChannelName: String?,
        val playlistDate: String?,
        val programId: String?,
        val periods: String?,
        val videoType: String?,
        val programIdUuid: String?,
        val programName: String?,
        val seriesId: Int,
        val seriesName: String?,
        val seriesIdUuid:String?,
        val sort: Int,
        val startTime: String?
)
