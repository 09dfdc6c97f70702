/*
 * Logs a failed media-info request with the exception message under the MediaProgrammeModel tag;
 * it emits nothing to the collector, so no value follows the error.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.AiMediaPageWrapper
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.flow.FlowCollector

/**
 * 描述：点播定向子集信息Error Handler
 * */
class MediaInfoErrorHandler {
  suspend fun handle(collector: FlowCollector<AiMediaPageWrapper>, e: Throwable) {
    Logger2.instance.e(
      "MediaProgrammeModel",
      "getMediaInfo http error ${e.message}"
    )
  }
}
