/*
 * Turns a flow of raw response bodies into a flow of TopMediaProgrammes: each collect collects the
 * upstream once and parses every body through TopProgrammesCollector.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.TopMediaProgrammes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class TopProgrammesFlow(private val flow: Flow<ResponseBody>) : Flow<TopMediaProgrammes> {
  override suspend fun collect(collector: FlowCollector<TopMediaProgrammes>) {
    flow.collect(
      TopProgrammesCollector(collector)
    )
  }
}
