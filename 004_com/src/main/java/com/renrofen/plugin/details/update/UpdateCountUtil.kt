/*
 * Persists an UpdateCountBean as a JSON string in storage and reads it back, with an empty string
 * meaning no record. Reading an empty value yields a fresh bean with count 0 and timestamp 0. Two
 * calendar helpers compare millisecond timestamps by local calendar day and by Monday-start week.
 */
package com.renrofen.plugin.details.update

import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.JsonUtil
import java.util.Calendar

object UpdateCountUtil {

    @JvmStatic
    fun clearUpdateCountBean() {
        TvLogHelper.error("UpdateCountUtil", "clearUpdateCountBean")
        // The empty string written here is what getUpdateCountBean treats as no saved record.
        StorageManager.getStoreFactory().setVersionUpdateCountBeanJson("")
    }

    @JvmStatic
    fun getUpdateCountBean(): UpdateCountBean? {
        val json = StorageManager.getStoreFactory().getVersionUpdateCountBeanJson()
        TvLogHelper.error("UpdateCountUtil", "getUpdateCountBean json=$json")
        return if (json.isNotEmpty()) {
            // Only this branch can yield null; the empty case always builds a new bean.
            JsonUtil.fromJson(json, UpdateCountBean::class.java)
        } else {
            UpdateCountBean()
        }
    }

    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val cal1 = Calendar.getInstance()
        cal1.timeInMillis = time1

        val cal2 = Calendar.getInstance()
        cal2.timeInMillis = time2

        // Fields come from Calendar.getInstance(), so day boundaries follow the device's default
        // time zone.
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.MONTH] == cal2[Calendar.MONTH] && cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
    }

    @JvmStatic
    fun isSameWeek(time1: Long, time2: Long): Boolean {
        val cal1 = Calendar.getInstance()
        cal1[Calendar.DAY_OF_YEAR] = 1
        cal1.firstDayOfWeek = Calendar.MONDAY
        cal1.timeInMillis = time2

        val cal2 = Calendar.getInstance()
        cal2[Calendar.DAY_OF_YEAR] = 1
        cal2.firstDayOfWeek = Calendar.MONDAY
        cal2.timeInMillis = time1

        // In the same year, months must also be within one of each other: a late-December date can
        // report week 1 of the next year, so Jan 2 and Dec 30 could share week 1 while their
        // months differ by 11 and are rejected. Across a one-year gap, a December date in the
        // earlier year matches a January date by week number alone.
        val yearOffset = cal1[Calendar.YEAR] - cal2[Calendar.YEAR]
        return if (yearOffset == 0) {
            cal2[Calendar.WEEK_OF_YEAR] == cal1[Calendar.WEEK_OF_YEAR] && Math.abs(cal1[Calendar.MONTH] - cal2[Calendar.MONTH]) <= 1
        } else if (yearOffset == 1 && cal2[Calendar.MONTH] == Calendar.DECEMBER) { //跨年
            cal2[Calendar.WEEK_OF_YEAR] == cal1[Calendar.WEEK_OF_YEAR]
        } else if (yearOffset == -1 && cal1[Calendar.MONTH] == Calendar.DECEMBER) { //跨年
            cal2[Calendar.WEEK_OF_YEAR] == cal1[Calendar.WEEK_OF_YEAR]
        } else {
            false
        }
    }

    @JvmStatic
    fun saveUpdateCountBean(countBean: UpdateCountBean?) {
        // A null bean is ignored, leaving the stored record unchanged.
        countBean?.let {
            val json = JsonUtil.toJson(it)
            TvLogHelper.error("UpdateCountUtil", "saveUpdateCountBean json=$json")
            StorageManager.getStoreFactory().setVersionUpdateCountBeanJson(json)
        }
    }
}
