/*
 * Turns each emitted response body into a MediaProgrammes object by reading the body as text and
 * parsing it as JSON with a Gson that has KotlinAdapterFactory registered.
 */
package com.renrofen.aitv2.player.viewmodel

import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.aitv2.bean.MediaProgrammes
import com.renrofen.aitv2.ktx.viewmodel.bodyToString
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import okhttp3.ResponseBody

internal fun Flow<ResponseBody?>.toMediaProgrammes(): Flow<MediaProgrammes?> {
    return map {
        if (MediaProgrammes::class.java == String::class.java) {
            it?.bodyToString() as MediaProgrammes
        } else {
            // A new builder and Gson are created for every emitted body.
            val gsonBuilder = GsonBuilder()
            gsonBuilder.registerTypeAdapterFactory(KotlinAdapterFactory())
            gsonBuilder.create().fromJson(it?.bodyToString(), MediaProgrammes::class.java)
        }
    }
}
