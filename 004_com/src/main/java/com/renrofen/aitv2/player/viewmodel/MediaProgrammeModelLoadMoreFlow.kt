/*
 * Adapts a flow of raw response bodies into a flow of parsed MediaProgrammes.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.MediaProgrammes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class MediaProgrammeModelLoadMoreFlow(private val flow: Flow<ResponseBody>) :
    Flow<MediaProgrammes> {
    override suspend fun collect(collector: FlowCollector<MediaProgrammes>) {
        // Each body is parsed by the wrapping collector before being passed downstream.
        flow.collect(MediaProgrammeModelLoadMoreCollector(collector))
    }
}
