package com.garrora.ai21.utils

import com.garrora.ai21.bean.PlayerProgramme
import com.garrora.ai21.ktx.parseTimeMillis

/**
 * Searches of the AI21 lists, and the two-character parts of an id that the CMS files its lists
 * under.
 */
object ListSearchUtils {

    @JvmStatic
    fun getStart(id: String): String = id.take(2)

    @JvmStatic
    fun getEnd(id: String): String = id.takeLast(2)

    @JvmStatic
    fun getIdPrefix(id: String): String = getStart(id)

    @JvmStatic
    fun getIdSuffix(id: String): String = getEnd(id)

    /**
     * The index of the programme playing at time in a list ordered by start time, searched between
     * low and high; -1 when none covers it.
     */
    @JvmStatic
    fun findIndexByTime(list: List<PlayerProgramme>, time: Long, low: Int, high: Int): Int {
        var lo = low
        var hi = high
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val start = parseTimeMillis(list[mid].startTime)
            val end = parseTimeMillis(list[mid].endTime)
            when {
                time < start -> hi = mid - 1
                time >= end -> lo = mid + 1
                else -> return mid
            }
        }
        return -1
    }

    /** like findIndexByTime, but the first programme when none covers the time */
    @JvmStatic
    fun findFocusIndex(list: List<PlayerProgramme>, time: Long, low: Int, high: Int): Int {
        return findIndexByTime(list, time, low, high).coerceAtLeast(0)
    }
}
