/*
 * Receives provider results with timestamp and login state; can request a record sync.
 */
package com.renrofen.provider

interface ProviderCallback<T> {
    fun syncRecords():Boolean
    fun onProviderResult(time_stamp: Long?, loginState: Int, result: List<T>?)
}
