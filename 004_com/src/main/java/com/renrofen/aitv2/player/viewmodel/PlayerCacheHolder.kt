package com.renrofen.aitv2.player.viewmodel

/**
 * Start and end times of the live programmes the player has resolved, by contentId, so the
 * programme lists can show a live item's real start time. Cleared with the player's resources.
 */
object PlayerCacheHolder {
    private val liveTimes = HashMap<String, ProgrammeTimeModel>()

    @Synchronized
    fun putLiveTime(contentId: String, time: ProgrammeTimeModel) {
        liveTimes[contentId] = time
    }

    @Synchronized
    fun getAllData(): Map<String, ProgrammeTimeModel> = HashMap(liveTimes)

    @Synchronized
    fun clear() {
        liveTimes.clear()
    }
}
