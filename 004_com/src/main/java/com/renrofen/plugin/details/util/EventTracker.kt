/*
 * Contract for trackers that record an event for a context, with optional JSON parameters.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

interface EventTracker {
    @Throws(JSONException::class)
    fun trackEvent(context: Context?, jsonObject: JSONObject?)

}
