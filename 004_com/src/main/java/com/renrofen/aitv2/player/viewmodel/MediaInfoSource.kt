/*
 * Supplies the raw media-info body: each call fetches by the model's mediaId through
 * MediaRequester and emits that single body to the collector.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.otherpage.media.MediaRequester
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

/**
 * 描述：点播媒资信息Source ,
 *      获取指定子集信息Flow的源数据
 * */
class MediaInfoSource(private val model: MediaProgrammeModel) {
  suspend operator fun invoke(collector: FlowCollector<ResponseBody>) {
    collector.emit(MediaRequester.instance.getMediaInfo(model.mediaId))
  }
}
