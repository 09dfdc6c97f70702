/*
 * Collects the runtime tracker's own non-null fields into a JSON object by reflection, runs it
 * through the overridable editParams, then hands it to the subclass's onTrackEvent.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import org.json.JSONObject

abstract class BaseEventTracker: EventTracker {

    private fun toJSONObject(trackEvent: BaseEventTracker, jsonObject: JSONObject?): JSONObject {
        val params = jsonObject ?: JSONObject()
        for (field in trackEvent::class.java.declaredFields) {
            try {
                field.isAccessible = true
                val obj = field.get(trackEvent)
                // Keys the caller already supplied are kept, so passed values beat same-named
                // fields; declaredFields covers only the runtime class itself, not inherited
                // fields.
                if (obj == null || params.has(field.name)) continue
                params.put(field.name, obj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return params
    }

    abstract fun onTrackEvent(context: Context?, data: JSONObject?)

    override fun trackEvent(context: Context?, jsonObject: JSONObject?) {
        onTrackEvent(context, editParams(toJSONObject(this, jsonObject)))
    }

    open fun editParams(jsonObject: JSONObject?): JSONObject? {
        return jsonObject
    }
}
