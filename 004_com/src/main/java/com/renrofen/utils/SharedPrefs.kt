/*
 * Wraps two SharedPreferences files: the ai_config file holds a first-run flag, and the config
 * file holds typed key/value pairs. The generic get and put pick the typed accessor from the
 * runtime type of the default or stored value. Both fall back quietly when no context is available
 * from Libs.
 */
package com.renrofen.utils

import android.content.Context
import android.content.SharedPreferences
import com.renrofen.libs.Libs

object SharedPrefs {

    const val PREFS_AI_CONFIG = "ai_config"

    private const val CONFIG_PREFS_NAME = "config"

    const val KEY_IS_NEWER = "is_newer"

    @JvmStatic
    fun isNewer(context: Context): Boolean {
        // A fresh install reports true until setNotNewer writes false.
        return context.getSharedPreferences(PREFS_AI_CONFIG, Context.MODE_PRIVATE)
            .getBoolean(KEY_IS_NEWER, true)
    }

    /**
     * 获取缓存
     */
    @JvmStatic
    operator fun <T : Any> get(key: String, defValue: T): T {
        // With no application context, the caller's default is returned unchanged.
        val context = Libs.get().context ?: return defValue
        val sp = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE)
        // Only String, Int, Float, Boolean and Long are read; any other type returns defValue as
        // is. For example, get("k", 5) calls getInt.
        var result: Any = defValue
        if (defValue is String) {
            // getString may yield null, so the default is substituted to keep the result non-null.
            result = sp.getString(key, defValue) ?: defValue
        } else if (defValue is Int) {
            result = sp.getInt(key, defValue)
        } else if (defValue is Float) {
            result = sp.getFloat(key, defValue)
        } else if (defValue is Boolean) {
            result = sp.getBoolean(key, defValue)
        } else if (defValue is Long) {
            result = sp.getLong(key, defValue)
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    @JvmStatic
    fun setNotNewer(context: Context) {
        // apply() writes asynchronously, so the flag change is not on disk when this returns.
        context.getSharedPreferences(PREFS_AI_CONFIG, Context.MODE_PRIVATE)
            .edit().putBoolean(KEY_IS_NEWER, false).apply()
    }

    /**
     * 缓存数据
     *
     * @param key 键
     * @param value 数据
     */
    @JvmStatic
    fun <T> put(key: String, value: T) {
        val context = Libs.get().context ?: return
        val sp = context.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE)
        // Values of any other type, including null, are ignored and nothing is stored.
        if (value is String) {
            sp.edit().putString(key, value).apply()
        } else if (value is Int) {
            sp.edit().putInt(key, value).apply()
        } else if (value is Float) {
            sp.edit().putFloat(key, value).apply()
        } else if (value is Boolean) {
            sp.edit().putBoolean(key, value).apply()
        } else if (value is Long) {
            sp.edit().putLong(key, value).apply()
        }
    }
}
