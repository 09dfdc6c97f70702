/*
 * Keeps string settings in one private preferences file; each call reopens it, and a null context
 * turns writes into no-ops.
 */
package com.renrofen.libary.dml.util

import android.content.Context

object SP {

    private const val SHARED_NAME = "dml-config"

    fun clear(context: Context?) {
        context?.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE)?.edit()?.clear()?.apply()
    }

    fun get(context: Context?, key: String, defValue: String): String {
        // Returns defValue when the context is null or the key is missing.
        return context?.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE)?.getString(key, defValue) ?: defValue
    }

    fun put(context: Context?, key: String, value: String) {
        context?.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }

    fun all(context: Context?): Map<String, *>? {
        // Null only when the context is null.
        return context?.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE)?.all
    }

}
