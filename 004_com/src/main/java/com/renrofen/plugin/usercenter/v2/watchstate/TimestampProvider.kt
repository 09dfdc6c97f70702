/*
 * Contract for any source that supplies a timestamp as a Long.
 */
package com.renrofen.plugin.usercenter.v2.watchstate

interface TimestampProvider {
    fun getTimestamp(): Long
}
