/*
 * Converts between JSON text and objects through one Gson instance held by this object and shared
 * by all four methods. Whichever method runs first creates that instance. Each method catches any
 * exception thrown during conversion, prints it and returns null, so callers see null instead of
 * an exception.
 */
package com.renrofen.utils

import com.renrofen.gson.Gson
import com.renrofen.gson.JsonSyntaxException
import java.lang.reflect.Type

object JsonUtil {

    /**
     * Stays null until the first conversion, when the calling method creates it.
     */
    private var gson: Gson? = null

    @JvmStatic
    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(s: String?, c: Class<T>?): T? {
        return try {
            if (gson == null) {
                gson = Gson()
            }
            gson?.fromJson(s, c)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    @Throws(JsonSyntaxException::class)
    fun <T> fromJsonType(s: String?, type: Type?): T? {
        return try {
            if (gson == null) {
                gson = Gson()
            }
            return gson?.fromJson(s, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    @Throws(JsonSyntaxException::class)
    fun toJson(o: Any?): String? {
        return try {
            if (gson == null) {
                gson = Gson()
            }
            gson?.toJson(o)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    @Throws(JsonSyntaxException::class)
    fun toJsonType(o: Any?, type: Type?): String? {
        return try {
            if (gson == null) {
                gson = Gson()
            }
            gson?.toJson(o, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/** Extension form of JsonUtil.fromJsonType, as the cms contracts call it. */
fun <T> String?.fromJsonType(type: Type?): T? = JsonUtil.fromJsonType(this, type)
