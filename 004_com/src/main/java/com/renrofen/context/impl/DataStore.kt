/*
 * Contract for a key-value store whose keys and values may be null.
 */
package com.renrofen.context.impl

interface DataStore {

    fun clear()

    fun <T> put(key: String?, value: T?)

    fun <T> get(key: String?): T?

    fun remove2(key: String?)
}
