/*
 * Turns a Retrofit Call into a suspend function: the coroutine waits on enqueue and resumes with
 * the body, or throws when the body is null or the request fails.
 */
package com.renrofen

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

    suspend fun <T : Any> Call<T>.await(): T {
        return suspendCoroutine { continuation ->
            enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    val body = response.body()
                    // Retrofit gives a null body for unsuccessful HTTP responses, so those also
                    // end in the RuntimeException branch.
                    if (body != null) continuation.resume(body)
                    else continuation.resumeWithException(RuntimeException("response body is empty......"))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    continuation.resumeWithException(t)
                }
            })
        }
    }
