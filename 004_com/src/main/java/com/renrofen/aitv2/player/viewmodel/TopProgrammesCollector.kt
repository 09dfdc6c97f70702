/*
 * Parses each upstream response body into TopMediaProgrammes and forwards it to the wrapped
 * collector, one parse per body, in the same way as MediaInfoCollector.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.bean.TopMediaProgrammes
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class TopProgrammesCollector(private val collector: FlowCollector<TopMediaProgrammes>) :
  FlowCollector<ResponseBody> {
  override suspend fun emit(value: ResponseBody) {
    // A String target type would take the text as it is; otherwise a new Gson instance with
    // KotlinAdapterFactory maps the JSON text onto TopMediaProgrammes.
    val mediaEntity: TopMediaProgrammes = if (TopMediaProgrammes::class == String::class) {
      value?.bodyToString() as TopMediaProgrammes
    } else {
      GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
        .fromJson(value?.bodyToString(), TopMediaProgrammes::class.java)
    }

    collector.emit(mediaEntity)
  }
}
