/*
 * Callback offering a result as a nullable, an optional or a non-null string.
 */
package com.renrofen.user.v2.presenter

interface ResultCallback {
    fun onNullableResult(result: String?)
    fun onOptionalResult(result: String?)
    fun onResult(result: String)
}
