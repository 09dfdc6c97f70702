/*
 * Returns the page name when the context is a PageInfoProvider; any other context, or null, yields
 * null.
 */
package com.renrofen.pagevalue

import android.content.Context
import com.renrofen.sensor.PageInfoProvider
import com.renrofen.sensor.SensorPropertyGetter

class PageNameResolver : SensorPropertyGetter<String> {
    override fun get(context: Context?, target: Any): String? {
        if (context is PageInfoProvider) {
            return context.getPageName()
        }

        return null
    }
}
