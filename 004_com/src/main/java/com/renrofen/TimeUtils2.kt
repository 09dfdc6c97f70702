package com.renrofen

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's clock: the device clock corrected by the offset to the server's time, once the
 * server time has been received (CmsLibary asks the SERVER_TIME service when the boot guide is
 * ready). Until then it is the device clock. All values are epoch milliseconds.
 */
object TimeUtils2 {

    /** server time minus device time, in milliseconds */
    @Volatile
    private var offset = 0L

    /** Sets the clock from a server time in epoch milliseconds, read just now. */
    @JvmStatic
    fun syncServerTime(serverTimeMillis: Long) {
        offset = serverTimeMillis - System.currentTimeMillis()
    }

    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis() + offset

    @JvmStatic
    fun currentTime(): Long = currentTimeMillis()

    @JvmStatic
    fun getCurrentTime(): Long = currentTimeMillis()

    @JvmStatic
    fun now(): Long = currentTimeMillis()

    @JvmStatic
    fun getTimestamp(): Long = currentTimeMillis()

    @JvmStatic
    fun getNowTime(): Long = currentTimeMillis()

    @JvmStatic
    fun getInstance(): TimeUtils2 = this

    /** The current time in the given SimpleDateFormat pattern, e.g. "HH:mm". */
    fun formatCurrentTime(pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(currentTimeMillis()))

    fun getCurrentTime(pattern: String): String = formatCurrentTime(pattern)
}
