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
    }
}
