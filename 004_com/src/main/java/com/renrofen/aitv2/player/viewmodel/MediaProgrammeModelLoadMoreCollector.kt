package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.bean.MediaProgrammes
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody

class MediaProgrammeModelLoadMoreCollector(private val collector: FlowCollector<MediaProgrammes>) :
    FlowCollector<ResponseBody> {
    /**
     * Each response body produces exactly one downstream emission. A read or parse failure is
     * thrown from emit and ends collection.
     */
    override suspend fun emit(value: ResponseBody) {
        // Raw body text is passed through when the target type is String, otherwise it is parsed as JSON
        val data = if (MediaProgrammes::class.java == String::class.java) {
            value.bodyToString() as MediaProgrammes
        } else {
            // A Gson instance with KotlinAdapterFactory registered is built again for every body.
            GsonBuilder().registerTypeAdapterFactory(KotlinAdapterFactory()).create()
                .fromJson(value.bodyToString(), MediaProgrammes::class.java)
        }
        collector.emit(data)
    }
}
