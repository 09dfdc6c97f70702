/*
 * Storage contract with typed string, boolean, int, long and float accessors, plus read-all, clear
 * and key-change listeners.
 */
package com.renrofen.n1.storage

interface KeyValueStore {

    fun put(key: String, value: String?)

    fun remove(key: String)

    fun putBoolean(key: String, value: Boolean)

    /**
     * Delegates to putBoolean by default, so implementations only need to override putBoolean.
     */
    fun putBoolean2(key: String, value: Boolean) = putBoolean(key, value)

    fun getBoolean(key: String, def: Boolean): Boolean

    fun getString(key: String, def: String?): String

    fun put(key: String, value: Int)

    fun put(key: String, value: Long)

    fun put(key: String, value: Float)

    fun getInt(key: String, def: Int): Int

    fun getLong(key: String, def: Long): Long

    fun getFloat(key: String, def: Float): Float

    fun getAll(): Map<String, *>

    fun clear()

    fun addListener(listener: KeyChangeListener)

    fun removeListener(listener: KeyChangeListener)

}
