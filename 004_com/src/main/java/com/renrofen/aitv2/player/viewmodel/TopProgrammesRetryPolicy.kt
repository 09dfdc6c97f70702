/*
 * Retries top-programme loading on any error while attempt is under 2, so attempts 0 and 1 return
 * true and attempt 2 onward returns false.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.TopMediaProgrammes
import kotlinx.coroutines.flow.FlowCollector

class TopProgrammesRetryPolicy {
  suspend operator fun invoke(
    collector: FlowCollector<TopMediaProgrammes>,
    e: Throwable,
    attempt: Long
  ): Boolean {
    return (attempt < 2)
  }
}
