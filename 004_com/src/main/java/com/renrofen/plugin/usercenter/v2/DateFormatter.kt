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

        /**
         * The match day ("MM月dd日", GMT+8) of a game start time given as a millis string; "" when
         * it is empty, not a number or not positive, so the caller hides the line.
         */
        @JvmStatic
        fun formatGameDate(millis: String?): String = formatGame(millis, "MM月dd日")

        /** The kick-off time ("HH:mm", GMT+8) of a game start millis string; "" as above. */
        @JvmStatic
        fun formatGameTime(millis: String?): String = formatGame(millis, "HH:mm")

        /**
         * The "HH:mm:ss" text of a duration given as a string of seconds, as the tidbits carry
         * it; "" when it is empty or not a number.
         */
        @JvmStatic
        fun formatDuration(seconds: String?): String {
            val value = seconds?.toIntOrNull() ?: return ""
            return com.renrofen.utils.TimeUtils2.formatDuration(value * 1000)
        }

        private fun formatGame(millis: String?, pattern: String): String {
            val value = millis?.toLongOrNull() ?: return ""
            if (value <= 0) return ""
            val format = java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault())
            format.timeZone = java.util.TimeZone.getTimeZone("GMT+08:00")
            return format.format(java.util.Date(value))
        }
    }
}
