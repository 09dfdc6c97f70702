/*
 * Decides media-info retries from the attempt count alone, whatever the error: attempts 0 and 1
 * return true, and attempt 2 and later return false.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.AiMediaPageWrapper
import kotlinx.coroutines.flow.FlowCollector

/**
 * 描述：获取指定子集信息重试策格
 * */
class MediaInfoRetryPolicy {
  suspend operator fun invoke(
    collector: FlowCollector<AiMediaPageWrapper>,
    e: Throwable,
    attempt: Long
  ): Boolean {
    return (attempt < 2)
  }
}
