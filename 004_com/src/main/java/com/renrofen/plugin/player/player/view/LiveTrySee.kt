/*
 * Keeps per-day playback records in one named store. These are login-prompt and contact-point show
 * counters, the last fast-login show time, and per-program free-viewing and resume positions keyed
 * by baseId. Every public function first calls checkDate, which wipes the store when the saved
 * date differs from today, so values last only for the current day. Per-program functions do
 * nothing, or return 0, when liveInfo, its info or baseId is null.
 */
package com.renrofen.plugin.player.player.view

import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager

private const val KEY = "live_try_see"
private const val TAG = "LiveTrySee"
private const val USED_FREE_DURATION_KEY = "live_used_free_duration"
private const val DEFINITION_LOGIN_WINDOW_SHOW_NUM = "definition_login_window_show_num"
private const val FAST_DISPLAY_FREQUENCY = "FAST_DISPLAY_FREQUENCY"
private const val FAST_LOGIN_SHOW_TIME = "FAST_LOGIN_SHOW_TIME"
private const val CONTACT_POINT_SHOW_NUM = "CONTACT_POINT_SHOW_NUM"

private const val USED_HISTORY_KEY = "live_history_duration"
private const val USED_HISTORY_START_TIME_KEY = "live_history_start_time"
private const val USED_HISTORY_END_TIME_KEY = "live_history_end_time"

private const val DATE_KEY = "live_try_see_date"

fun saveUsedFreeDuration(liveInfo: LiveInfo?, freeDuration: Long) {
    checkDate()
    TvLogHelper.debug(TAG, "save: $freeDuration")
    liveInfo?.info?.let { info ->
        info.baseId?.let { id ->
            StorageManager.getNamedStore(KEY).put(USED_FREE_DURATION_KEY + "_" + id, freeDuration)
        }
    }
}

/**
 * The new total is the stored count, read through getFastLoginShowNum, plus nums, so a negative
 * nums lowers it.
 */
fun addFastLoginShowNum(nums: Int) {
    checkDate()
    StorageManager.getNamedStore(KEY)
        .put(FAST_DISPLAY_FREQUENCY, getFastLoginShowNum() + nums)
}

fun setFastLoginShowTime() {
    checkDate()
    StorageManager.getNamedStore(KEY).put(FAST_LOGIN_SHOW_TIME, TimeUtils2.currentTimeMillis())
}

fun addDefinitionLoginWindowShowNum(nums: Int) {
    checkDate()
    StorageManager.getNamedStore(KEY)
        .put(DEFINITION_LOGIN_WINDOW_SHOW_NUM, getDefinitionLoginWindowShowNum() + nums)
}

fun getFastLoginShowNum(): Int {
    checkDate()
    return StorageManager.getNamedStore(KEY).getInt(FAST_DISPLAY_FREQUENCY, 0)
}

fun getFastLoginShowTime(): Long {
    checkDate()
    return StorageManager.getNamedStore(KEY).getLong(FAST_LOGIN_SHOW_TIME, 0)
}

fun addContactPointShowNum(nums: Int) {
    checkDate()
    StorageManager.getNamedStore(KEY)
        .put(CONTACT_POINT_SHOW_NUM, getContactPointShowNum() + nums)
}


fun getContactPointShowNum(): Int {
    checkDate()
    return StorageManager.getNamedStore(KEY).getInt(CONTACT_POINT_SHOW_NUM, 0)
}


fun getDefinitionLoginWindowShowNum(): Int {
    checkDate()
    return StorageManager.getNamedStore(KEY).getInt(DEFINITION_LOGIN_WINDOW_SHOW_NUM, 0)
}

/**
 * Saves the position with the program's start and end times so that getLiveHistory can later check
 * it belongs to the same program.
 */
fun saveLiveHistory(liveInfo: LiveInfo?, history: Long) {
    checkDate()
    TvLogHelper.debug(TAG, "save live histroy: $history")
    liveInfo?.let { live ->
        live.info?.let { info ->
            info.baseId?.let { id ->
                StorageManager.getNamedStore(KEY).put(USED_HISTORY_KEY + "_" + id, history)
                StorageManager.getNamedStore(KEY).put(USED_HISTORY_START_TIME_KEY + "_" + id, live.startTimeMills)
                StorageManager.getNamedStore(KEY).put(USED_HISTORY_END_TIME_KEY + "_" + id, live.endTimeMills)
            }
        }
    }
}

fun getUsedFreeDuration(liveInfo: LiveInfo?): Long {
    checkDate()
    // Stays 0 when any link from liveInfo to baseId is null or nothing was saved today.
    var used: Long = 0
    liveInfo?.info?.let { info ->
        info.baseId?.let { id ->
            used = StorageManager.getNamedStore(KEY)
                .getLong(USED_FREE_DURATION_KEY + "_" + id, 0)
            TvLogHelper.debug(TAG, "used: $used")
        }
    }
    return used
}

/**
 * 返回直播打点
 */
fun getLiveHistory(liveInfo: LiveInfo?): Long {
    // Returns the stored position only if the saved start is within 300,000 ms of the program's
    // current start and saved start plus position does not pass the saved end; otherwise returns
    // 0. Example: a saved start of 10:00, a current start of 10:03, a 30-minute position and a
    // saved end of 11:00 give 10:30, so it is kept; a current start of 10:06 is six minutes off
    // and yields 0.
    checkDate()
    var history = 0L
    liveInfo?.let { it ->
        it.info?.let { info ->
            info.baseId?.let { id ->
                history = StorageManager.getNamedStore(KEY)
                    .getLong(USED_HISTORY_KEY + "_" + id, 0)
                val startTime = StorageManager.getNamedStore(KEY)
                    .getLong(USED_HISTORY_START_TIME_KEY + "_" + id, 0)
                val endTime = StorageManager.getNamedStore(KEY)
                    .getLong(USED_HISTORY_END_TIME_KEY + "_" + id, 0)
                TvLogHelper.error(
                    TAG,
                    "startTime:$startTime,liveInfo.startTimeMills:${it.startTimeMills}," +
                            "${Math.abs(startTime - it.startTimeMills)}"
                )
                //节目单更新之前还是同一个节目；播放打点不大于新节目结束时间
                if (Math.abs(startTime - it.startTimeMills) <= 5 * 60 * 1000 && startTime + history <= endTime) {
                    TvLogHelper.debug(TAG, "getLiveHistory used: $history")
                } else {
                    history = 0
                }
            }
        }
    }
    return history
}

/**
 * On first use the stored date is the empty default, so the store is cleared. clear also removes
 * the date key, which is why today's yyyyMMdd string is written right after.
 */
private fun checkDate() {
    val date = StorageManager.getNamedStore(KEY).getString(DATE_KEY, "")
    val currentDate = getCurrentDate()
    TvLogHelper.info(TAG, "date:$date, currentDate:$currentDate")
    if (date != currentDate) {
        StorageManager.getNamedStore(KEY).clear()
        StorageManager.getNamedStore(KEY).put(DATE_KEY, currentDate)
    }
}

private fun getCurrentDate(): String {
    return TimeUtils2.getInstance().getCurrentTime("yyyyMMdd")
}
