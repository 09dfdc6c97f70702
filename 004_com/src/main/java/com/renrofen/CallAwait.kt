/*
 * Turns a Retrofit Call into a suspending call. It enqueues the request and resumes the coroutine
 * with the body, or throws the failure or an exception for a missing body.
 */
package com.renrofen

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

suspend fun <T : Any> Call<T>.await(): T {
    return suspendCoroutine {
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                it.resumeWithException(t)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                // Retrofit gives a null body for non-2xx responses, so those end in the
                // RuntimeException rather than returning.
                val body = response.body()
                if (body != null) {
                    it.resume(body)
                } else {
                    it.resumeWithException(RuntimeException("response body is empty......"))
                }
            }
        })
    }
}
