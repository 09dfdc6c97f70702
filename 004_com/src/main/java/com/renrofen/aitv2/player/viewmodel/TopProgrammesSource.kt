/*
 * Each call requests getTop for the model's mediaId from HttpClient.getAiCmsApi() and emits that
 * one response body to the collector.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.net.HttpClient
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class TopProgrammesSource(private val model: MediaProgrammeModel) {
  suspend operator fun invoke(collector: FlowCollector<ResponseBody>) {
    collector.emit(
      HttpClient.getAiCmsApi().getTop(model.mediaId)
    )
  }
}
