/*
 * JSONObject helpers that print and swallow exceptions instead of throwing them to the caller.
 */
@file:JvmName("JsonUtils")

package com.renrofen

import android.text.TextUtils
import org.json.JSONObject

fun JSONObject.optStringOrDefault(key: String, defaultValue: String = ""): String {
    return try {
        optString(key, defaultValue)
    } catch (e: Exception) {
        e.printStackTrace()
        defaultValue
    }
}

/**
 * With all defaults, a missing key reads as an empty string, which equals the default compare, so
 * the result is true.
 */
fun JSONObject.optStringEquals(key: String, defaultValue: String = "", compare: String = ""): Boolean {
    val value = try {
        optString(key, defaultValue)
    } catch (e: Exception) {
        e.printStackTrace()
        defaultValue
    }
    return TextUtils.equals(value, compare)
}

/**
 * With Android's JSONObject, a null value removes the key instead of storing it.
 */
fun JSONObject.putSafely(key: String, value: Any?) {
    try {
        put(key, value)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
