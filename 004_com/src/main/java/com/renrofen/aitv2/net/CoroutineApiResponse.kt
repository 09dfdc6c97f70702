/*
 * Wraps a suspending call's result, or its caught Exception, in an ApiResponse.
 */
package com.renrofen.aitv2.net

suspend fun <T> awaitApiResponse(call: suspend () -> T): ApiResponse<T> {
    return try {
        ApiResponse(call())
    } catch (e: Exception) {
        e.printStackTrace()
        ApiResponse(e)
    }
}
