/*
 * Resolves the current page as a string. A non-empty String stored on the context under the getter
 * key for "currentPage" comes first. Otherwise a context that is a PageInfoProvider supplies it,
 * else null.
 */
package com.renrofen.pagevalue

import android.content.Context
import com.renrofen.sensor.PageInfoProvider
import com.renrofen.sensor.SensorPropertyGetter
import com.renrofen.sensor.findValue
import com.renrofen.sensor.toGetterKey

class CurrentPageResolver : SensorPropertyGetter<String> {
    override fun get(context: Context?, target: Any): String? {
        val value = context?.findValue(currentPageKey())
        // An empty string counts as absent, so the provider fallback still runs.
        if (value is String && value.isNotEmpty()) {
            return value
        }

        if (context is PageInfoProvider) {
            return context.getCurrentPage()
        }

        return null
    }

    companion object {
        private const val CURRENT_PAGE_KEY = "currentPage"

        fun currentPageKey(): String {
            return CURRENT_PAGE_KEY.toGetterKey()
        }
    }
}
