/*
 * Retry predicate for load-more flows.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.MediaProgrammes
import kotlinx.coroutines.flow.FlowCollector

class MediaProgrammeModelLoadMoreRetry {
    suspend operator fun invoke(collector: FlowCollector<MediaProgrammes>, e: Throwable, retries: Long): Boolean {
        // Only attempts 0 and 1 pass, so any error allows two retries.
        return retries < 2
    }
}
