/*
 * Reads the page type stored on the context under the getter key built from its constant, and
 * returns it only when it is a non-empty String.
 */
package com.renrofen.pagevalue

import android.content.Context
import com.renrofen.sensor.SensorPropertyGetter
import com.renrofen.sensor.findValue
import com.renrofen.sensor.toGetterKey

class PageTypeResolver : SensorPropertyGetter<String> {
    override fun get(context: Context?, target: Any): String? {
        val value = context?.findValue(pageTypeKey())
        // A null context, a non-String value and an empty string all give null.
        return if (value is String && value.isNotEmpty()) {
            value
        } else {
            null
        }
    }

    companion object {
        private const val PAGE_TYPE_KEY = "getter_code_page_type"

        fun pageTypeKey(): String {
            return PAGE_TYPE_KEY.toGetterKey()
        }
    }
}
