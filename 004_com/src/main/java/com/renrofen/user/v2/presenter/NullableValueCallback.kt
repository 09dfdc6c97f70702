/*
 * Callback for a value delivered as a non-null string, a nullable string or a nullable integer.
 */
package com.renrofen.user.v2.presenter

interface NullableValueCallback {
    fun onValue(string: String)
    fun onNullableValue(string: String?)
    fun onIntegerValue(integer: Int?)
}
