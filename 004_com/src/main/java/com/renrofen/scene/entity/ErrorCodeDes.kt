/*
 * Holds the toast text and HTML fragment that describe one error.
 */
package com.renrofen.scene.entity

import androidx.annotation.Keep

@Keep
class ErrorCodeDes {

    @Keep
    var toast: String? = null

    @Keep
    var html: String? = null

    fun translateToHtml(): String? {
        // Null or empty html gives null, not bare html tags.
        if (html.isNullOrEmpty()) {
            return null
        }
        return "<html>${html}</html>"
    }
}
