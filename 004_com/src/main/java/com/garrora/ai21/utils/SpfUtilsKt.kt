/*
 * Stores app settings in SharedPreferences: a first-run flag in the ai_config file that reads true
 * until clearIsNewer writes false, and typed key-value entries in the config file that getPref and
 * setPref reach through the app context helpers.
 */
package com.garrora.ai21.utils

import android.content.Context
import com.garrora.ai21.ktx.useAppContext
import com.garrora.ai21.ktx.withAppContext

const val AI_CONFIG_PREFS = "ai_config"
const val KEY_IS_NEWER = "is_newer"

fun isNewer(context: Context): Boolean =
    context.getSharedPreferences(AI_CONFIG_PREFS, Context.MODE_PRIVATE)
        .getBoolean(KEY_IS_NEWER, true)

private const val CONFIG_PREFS = "config"

fun getPref(key: String, defaultValue: Any): Any? = withAppContext { context ->
    context.getSharedPreferences(
        CONFIG_PREFS,
        Context.MODE_PRIVATE
    ).run {
        // The runtime type of defaultValue picks the getter, so getPref("n", 0) reads an Int; any
        // other type yields an empty string, and a null result from withAppContext falls back to
        // defaultValue.
        when (defaultValue) {
            is String -> getString(key, defaultValue)
            is Boolean -> getBoolean(key, defaultValue)
            is Int -> getInt(key, defaultValue)
            is Long -> getLong(key, defaultValue)
            is Float -> getFloat(key, defaultValue)
            else -> ""
        }
    }
} ?: defaultValue

fun clearIsNewer(context: Context) {
    context.getSharedPreferences(AI_CONFIG_PREFS, Context.MODE_PRIVATE).edit()
        .putBoolean(KEY_IS_NEWER, false)
        .apply()
}

fun <T> setPref(key: String, value: T) = useAppContext { context ->
    val pref = context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE)

    // Values of any type other than these five are not written.
    when (value) {
        is String -> pref.edit().putString(key, value).apply()
        is Int -> pref.edit().putInt(key, value).apply()
        is Float -> pref.edit().putFloat(key, value).apply()
        is Boolean -> pref.edit().putBoolean(key, value).apply()
        is Long -> pref.edit().putLong(key, value).apply()
    }
}
