/*
 * Turns program items and race items into ProgramTimelineItem display rows with a time range,
 * title, highlight flag and day label. Program rows show the first five characters of each start
 * and end string, while race rows cut characters 11 to 16 of the start string. Day labels compare
 * an item's day start in milliseconds with local midnight for today and tomorrow. One shared
 * Calendar is reset on every label call, so calls from different threads would share its state.
 */
package com.renrofen.cms.bean

import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * 时间线格式化工具类
 */
object TimelineFormatters {

    /**
     * Shared across calls; formatDayLabel overwrites every time field it reads before using it, so
     * no value carries over between calls.
     */
    private val calendar = Calendar.getInstance()

    /**
     * 创建节目时间线项
     */
    fun createProgramTimelineItem(item: FastItem, position: Int): ProgramTimelineItem {
        return ProgramTimelineItem(
            id = item.id ?: "",
            timeText = formatTime(item.startTime, item.endTime),
            titleText = formatTitle(item.columnName, item.programName),
            isHighlightable = isHighlightable(item.columnName),
            index = position,
            descriptionText = item.seriesDescription,
            currentDayLabel = formatDayLabel(item),
            startTime = item.startTime,
            originalItem = item
        )
    }

    /**
     * 创建赛事时间线项
     */
    fun createRaceTimelineItem(item: RaceSubContent?, position: Int): ProgramTimelineItem {
        // A null item still yields a row with an empty id and title and a 00:00 time; a start
        // string shaped like yyyy-MM-dd HH:mm:ss gives HH:mm.
        return ProgramTimelineItem(
            id = item?.contentId ?: "",
            timeText = parseSimpleTime(item?.startTime, 11, 16),
            titleText = item?.title ?: "",
            isHighlightable = false,
            originalRaceItem = item,
            index = position,
            descriptionText = "",
            currentDayLabel = "",
            startTime = item?.startTime,
            vipFlag = item?.vipFlag,
            payStatus = item?.payStatus
        )
    }

    /**
     * 格式化日期标签
     */
    fun formatDayLabel(fastItem: FastItem?): String? {
        var dayLabel: String? = null
        if (fastItem != null) {
            val startDate = fastItem.dayStartTime
            if (startDate != null && startDate > 0L) {
                // Truncating the current time to local midnight gives the start of today, and
                // adding one and two days gives the bounds of tomorrow and the day after.
                calendar.timeInMillis = System.currentTimeMillis()
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0

                val curTodayBare = calendar.timeInMillis
                val curTomorrowBare = curTodayBare + TimeUnit.DAYS.toMillis(1)
                val tomorrowDayAfterBare = curTomorrowBare + TimeUnit.DAYS.toMillis(1)

                // The ranges are half-open, so a start exactly at tomorrow's midnight is labelled
                // tomorrow, not today.
                val isBeginFromToday = (curTodayBare until curTomorrowBare).contains(startDate)

                if (isBeginFromToday) {
                    dayLabel = "今日"
                } else if (startDate in curTomorrowBare until tomorrowDayAfterBare) {
                    dayLabel = "明日"
                } else if (startDate <= curTodayBare &&
                    startDate + (fastItem.duration?.toLong() ?: 0L) >= curTodayBare
                ) {
                    // An item that started before today's midnight but whose start plus duration
                    // reaches midnight is still labelled today; the duration is added directly to
                    // the millisecond start.
                    dayLabel = "今日"
                }
            }
        }
        // Null when the item is null, its day start is missing or not positive, or it falls on any
        // other day.
        return dayLabel
    }

    /**
     * 格式化时间（开始-结束）
     */
    fun formatTime(startTime: String?, endTime: String?): String {
        // Strings such as 08:30:00 and 09:15:00 give 08:30-09:15.
        val beginTime = parseSimpleTime(startTime)
        val overTime = parseSimpleTime(endTime)
        return "$beginTime-$overTime"
    }

    /**
     * 格式化标题（栏目名: 节目名）
     */
    fun formatTitle(columnName: String?, programName: String?): String {
        val showColumnName = columnName?.trim()
        val showProgramName = programName?.trim() ?: ""
        // A column name made only of spaces trims to empty and is dropped, leaving just the
        // program name.
        return if (showColumnName.isNullOrEmpty()) {
            showProgramName
        } else {
            "$showColumnName: $showProgramName"
        }
    }


    /**
     * 解析简单时间
     */
    fun parseSimpleTime(timeStr: String?, startIndex: Int = 0, endIndex: Int = 5): String {
        if (timeStr.isNullOrEmpty()) {
            return "00:00"
        }
        return try {
            // Strings shorter than endIndex are returned whole; the catch returns 00:00 when the
            // indices are out of order.
            if (timeStr.length >= endIndex) {
                timeStr.substring(startIndex, endIndex)
            } else {
                timeStr
            }
        } catch (e: Exception) {
            "00:00"
        }
    }

    /**
     * 判断是否高亮显示
     */
    private fun isHighlightable(columnName: String?): Boolean {
        // An untrimmed check, so a column name made only of spaces still counts as highlightable.
        return !columnName.isNullOrEmpty()
    }
}
