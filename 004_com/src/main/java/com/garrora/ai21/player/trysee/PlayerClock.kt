package com.garrora.ai21.player.trysee

/**
 * The try-see clock of the open channels: the live players add the time played on try-see to
 * elapsed; a channel can be tried while the free time is not used up.
 */
object PlayerClock {

    /** free time of the open channels, in seconds */
    const val TRY_SEE_SECONDS = 5 * 60

    /** try-see time played, in milliseconds */
    @Volatile
    var elapsed: Long = 0L

    fun isExpired(): Boolean = elapsed >= TRY_SEE_SECONDS * 1000L

    fun canTrySee(): Boolean = !isExpired()

    /** the free seconds a try-see play gets */
    fun trySeeDuration(): Int = TRY_SEE_SECONDS

    fun remainingTrySeeSeconds(): Int = ((TRY_SEE_SECONDS * 1000L - elapsed).coerceAtLeast(0L) / 1000L).toInt()
}
