/*
 * Null-tolerant helpers for lists, maps, numbers and JSON text. The list extensions accept a null
 * receiver and answer with null or a default instead of throwing, and parseInt falls back to a
 * default the caller chooses. The helpers share no state and can be called in any order.
 */
package com.renrofen.utils

import org.json.JSONException
import org.json.JSONObject

object CollectionUtil {
    /**
     * Builds a new list in source order and never returns the receiver itself. A null receiver
     * gives null, and an empty one gives an empty list.
     */
    @JvmStatic
    fun <T> List<T>?.filterList(action: (T) -> Boolean): List<T>? {
        val allData = this
        if (allData == null) {
            return null
        } else {
            val list = mutableListOf<T>()
            allData.forEach {
                if (action.invoke(it)) {
                    list.add(it)
                }
            }
            return list
        }
    }

    /**
     * Walks the keys and fetches each value by lookup, which is why the callback's value parameter
     * is typed nullable.
     */
    @JvmStatic
    fun <T, D> Map<T, D>.forEachEntry(action: (T, D?) -> Unit) {
        this.keys.forEach { key ->
            action(key, this[key])
        }
    }

    /**
     * A null string gives the default without logging. Text that toInt rejects, such as "12a" or a
     * number beyond Int range, prints the stack trace and gives the default.
     */
    @JvmStatic
    @JvmOverloads
    fun parseInt(number: String?, default: Int = 0): Int {
        number?.run {
            return try {
                this.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                default
            }
        }
        return default
    }

    @JvmStatic
    fun <T> List<T>?.findFirst(action: (T) -> Boolean): T? {
        this?.forEach {
            if (action.invoke(it)) {
                return it
            }
        }
        return null
    }

    /**
     * A miss and a null list both give 0, the same value as a match at index 0.
     * indexOfFirstOrDefault lets the caller pick another fallback, such as -1.
     */
    @JvmStatic
    fun <T: Any?> List<T>?.indexOfFirst(action: (T) -> Boolean): Int {
        return this.indexOfFirstOrDefault(action, 0)
    }

    @JvmStatic
    fun <T: Any?> List<T>?.indexOfFirstOrDefault(action: (T) -> Boolean, default: Int): Int {
        this?.run {
            val result = this.firstOrNull(action)?.let {
                this.indexOf(it)
            } ?: default

            return result
        }
        return default
    }

    /**
     * Only JSON object text passes: array text such as "[1]" makes the JSONObject constructor
     * throw, so the result is false.
     */
    fun String.isValidJson(): Boolean {
        var result: Boolean = false
        try {
            JSONObject(this)
            result = true
        } catch (jsonExc: JSONException) {
        }
        return result
    }

}
