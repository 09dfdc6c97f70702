package com.renrofen.plugin.usercenter.v2

/**
 * The name most user-centre classes use for TimeUtil (the server-synced current time and the
 * millis of the servers' "yyyy-MM-dd HH:mm:ss" times).
 */
class DateFormatter private constructor() : TimeUtil() {
    companion object {
        private val instance = DateFormatter()

        @JvmStatic
        fun getInstance(): DateFormatter = instance

        /**
         * The "yyyy-MM-dd HH:mm:ss" (GMT+8) text of a time given as a millis string, as the race
         * contents carry their play times; "" when it is empty or not a number.
         */
        @JvmStatic
        fun formatTime(millis: String?): String {
            val value = millis?.toLongOrNull() ?: return ""
            val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
            format.timeZone = java.util.TimeZone.getTimeZone("GMT+08:00")
            return format.format(java.util.Date(value))
        }
    }
}
