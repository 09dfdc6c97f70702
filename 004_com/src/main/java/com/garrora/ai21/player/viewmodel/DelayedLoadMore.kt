package com.garrora.ai21.player.viewmodel

import kotlinx.coroutines.delay

internal class DelayedLoadMore(
    private val model: PlayerProgrammeModel
) {

    /**
     * Suspends for 60000 ms. Cancelling the coroutine first means loadMore never runs.
     */
    suspend operator fun invoke() {
        val delayTime = 60000L

        // Wait a whole minute before loading again
        delay(delayTime)
        model.loadMore()
    }

}
