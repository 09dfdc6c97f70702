/*
 * Turns a suspending call that returns a ResponseBody into a Flow that emits the body either as a
 * String or parsed from JSON into T.
 */
@file:JvmName("ViewModelEXTKt")

package com.renrofen.aitv2.ktx.viewmodel

import com.renrofen.aitv2.bean.KotlinAdapterFactory
import com.renrofen.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.retryWhen
import okhttp3.ResponseBody

suspend inline fun <reified T : Any> requestFlow(crossinline block: suspend () -> ResponseBody): Flow<T> {
    return flow<ResponseBody> { emit(block.invoke()) }
        .map {
            if (T::class.java == String::class.java) {
                return@map (it.string() as T)
            } else {
                return@map GsonBuilder()
                        .registerTypeAdapterFactory(KotlinAdapterFactory())
                        .create()
                        .fromJson(it.string(), T::class.java)
            }
        }
        .flowOn(Dispatchers.IO)
        .retryWhen { _, attempt -> attempt < 2 }
}

fun ResponseBody.bodyToString(): String {
    // Read errors give an empty string instead of throwing.
    return try {
        string()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}
