/*
 * Turns a flow of raw response bodies into a flow of AiMediaPageWrapper: each collect collects the
 * upstream once and parses every body through MediaInfoCollector.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.AiMediaPageWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

/**
 * 描述：点播定向子集信息Flow
 * */
class MediaInfoFlow(private val flow: Flow<ResponseBody>) : Flow<AiMediaPageWrapper> {
  override suspend fun collect(collector: FlowCollector<AiMediaPageWrapper>) {
    flow.collect(MediaInfoCollector(collector))
  }
}
