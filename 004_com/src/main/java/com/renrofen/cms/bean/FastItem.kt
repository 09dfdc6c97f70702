/*
 * Holds one playlist entry for a channel, with its date and its start and end times as strings,
 * programme and series ids, an Int duration, raw ads text, a list of AdItem and a nested
 * SeriesData. The class is typed as a TimelineItem.
 */
package com.renrofen.cms.bean

/**
 * All vals start as null and take no constructor arguments, like FastChannelList.
 */
class FastItem : TimelineItem {
    val id: String? = null
    val playlistChannelId: String? = null
    /** the name of the channel the playlist belongs to (the programme list's title) */
    val playlistChannelName: String? = null
    val playlistDate: String? = null
    val startTime: String? = null
    val endTime: String? = null
    val columnName: String? = null
    val itemType: String? = null
    val programId: String? = null
    val programName: String? = null
    val cmsContentType: String? = null
    val programIdUuid: String? = null
    val seriesIdUuid: String? = null
    val seriesId: String? = null
    val duration: Int? = null
    val sort: String? = null
    val ads: String? = null
    val marketings: String? = null
    val adMaps: List<AdItem>? = null
    val periods: Int? = null
    val series: SeriesData? = null

    val videoType: String? = null
    val barImage: String? = null
    val seriesName: String? = null
    val seriesDescription: String? = null

    /**
     * This is the only mutable field; it stays null until a caller assigns it after the item is
     * built.
     */
    var dayStartTime: Long? = null

    /**
     * Leaves out playlistChannelName, adMaps, periods, series, videoType, barImage, seriesName,
     * seriesDescription and dayStartTime.
     */
    override fun toString(): String {
        return "FastItem(id=$id, playlistChannelId=$playlistChannelId, playlistDate=$playlistDate, startTime=$startTime, endTime=$endTime, columnName=$columnName, itemType=$itemType, programId=$programId, programName=$programName, cmsContentType=$cmsContentType, programIdUuid=$programIdUuid, seriesIdUuid=$seriesIdUuid, seriesId=$seriesId, duration=$duration, sort=$sort, ads=$ads, marketings=$marketings)"
    }
}
