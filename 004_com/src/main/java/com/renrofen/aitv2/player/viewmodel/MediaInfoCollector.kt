/*
 * Parses each upstream response body into an AiMediaPageWrapper and forwards it to the wrapped
 * collector, one parse per body.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.AiMediaPageWrapper
import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

/**
 * 描述：点播媒资信息Collector , 解析从Source中拿到的媒资Json数据
 * */
class MediaInfoCollector(private val collector: FlowCollector<AiMediaPageWrapper>) :
  FlowCollector<ResponseBody> {
  override suspend fun emit(value: ResponseBody) {
    // A String target type takes the body text as it is; any other type is built from the JSON by
    // a new Gson instance with KotlinAdapterFactory registered.
    val mediaEntity: AiMediaPageWrapper = if (AiMediaPageWrapper::class == String::class) {
      value?.bodyToString() as AiMediaPageWrapper
    } else {
      GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
        .fromJson(value?.bodyToString(), AiMediaPageWrapper::class.java)
    }

    collector.emit(mediaEntity)
  }
}
