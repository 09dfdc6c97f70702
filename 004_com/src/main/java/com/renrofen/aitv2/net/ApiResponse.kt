package com.renrofen.aitv2.net

/**
 * The result of one API call: its data, or the exception it failed with.
 */
class ApiResponse<T> private constructor(val data: T?, val exception: Exception?) {

    constructor(data: T) : this(data, null)

    constructor(exception: Exception) : this(null, exception)

    val isSuccess: Boolean
        get() = exception == null
}
