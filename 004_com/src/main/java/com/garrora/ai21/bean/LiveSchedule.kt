package com.garrora.ai21.bean

/**
 * A live channel's schedule of the day: its highlights under body.live.
 */
data class LiveSchedule(val body: Body?) {
    data class Body(val live: ArrayList<WondrousProgram>?)
}
