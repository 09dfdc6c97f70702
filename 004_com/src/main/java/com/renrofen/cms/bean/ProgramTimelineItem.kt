package com.renrofen.cms.bean

/**
 *  Comment: 节目单的一项
 */
data class ProgramTimelineItem(
    val id: String,
    val timeText: String,
    val titleText: String,
    val descriptionText: String?,
    val isHighlightable: Boolean,
    val currentDayLabel: String? = null,
    val originalItem: FastItem? = null,
    val originalRaceItem: RaceSubContent? = null,
    val index: Int = 0,
    var isCurrentPlayItem: Boolean = false,
    var startTime:String? = null,
    var vipFlag:String? = null,
    var payStatus:String? = null
) : TimelineItem
