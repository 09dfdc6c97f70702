/*
 * Flattens FastItem entries into timeline rows. A header goes before each run of items that share
 * a day label, and the row matching the playing item is flagged.
 */
package com.renrofen.cms.bean

/**
 * 节目数据处理
 * 主要负责将原始数据转换为显示数据
 */
class ProgramDataProcessor {
    
    /**
     * 处理原始节目数据，转换为显示列表
     * @param rawItems 原始数据列表
     * @param currentPlayItem 当前播放的节目
     * @return 处理后的显示数据列表
     */
    fun processRawData(rawItems: List<FastItem>?, currentPlayItem: FastItem?): List<TimelineItem> {
        val items = mutableListOf<TimelineItem>()
        var lastDayLabel: String? = null
        
        // A null list gives an empty result.
        rawItems?.forEachIndexed { index, fastItem ->
            val dayLabel = TimelineFormatters.formatDayLabel(fastItem)
            // A null label adds no header and keeps lastDayLabel, so the labels A, A, null, A give
            // one header.
            if (dayLabel != null && dayLabel != lastDayLabel) {
                items.add(HeaderTimelineItem(dayLabel))
                lastDayLabel = dayLabel
            }
            val programItem = TimelineFormatters.createProgramTimelineItem(fastItem, index)
            programItem.isCurrentPlayItem = fastItem.id == currentPlayItem?.id
            items.add(programItem)
        }
        return items
    }
}
