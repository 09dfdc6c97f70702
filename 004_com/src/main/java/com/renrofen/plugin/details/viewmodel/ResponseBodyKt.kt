/*
 * Reads a ResponseBody as text and returns an empty string on any exception.
 */
package com.renrofen.plugin.details.viewmodel

import okhttp3.ResponseBody

fun ResponseBody.readStringOrEmpty(): String {
    return try {
        string()
    } catch(e: Exception) {
        e.printStackTrace()
        ""
    }
}
