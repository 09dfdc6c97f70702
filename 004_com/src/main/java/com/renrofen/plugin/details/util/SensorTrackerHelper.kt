/*
 * Creates an EventTracker, lets the caller configure it, and calls its trackEvent with a context
 * and an optional JSONObject, catching and logging any Exception. trackWithFactory takes the
 * tracker from a TrackerFactory; trackWithBean builds one by reflection and runs the caller's
 * block on it first.
 */
package com.renrofen.plugin.details.util

import android.content.Context
import com.renrofen.log.TvLogHelper
import org.json.JSONObject

object SensorTrackerHelper {

    @JvmStatic
    fun <T : EventTracker> track(context: Context?, factory: TrackerFactory<out T>?) {
        // Delegates with no JSONObject.
        trackWithFactory<T>(context, factory = factory)
    }

    @JvmStatic
    fun <T : EventTracker> trackWithFactory(context: Context?, json: JSONObject? = null, factory: TrackerFactory<out T>?) {
        try {
            // A null factory, or a create() that returns null, records nothing and logs nothing.
            val eventTracker = factory?.create()
            eventTracker?.trackEvent(context, json)
        } catch (e: Exception) {
            e.printStackTrace()
            TvLogHelper.error("", "exception", e)
        }

    }

    /**
     * T needs a public no-argument constructor for newInstance. ButtonClickTracker has one because
     * its only parameter has a default, so it is created with isClick true. A null context logs an
     * error and creates no tracker.
     */
    inline fun <reified T : EventTracker> trackWithBean(context: Context?, json: JSONObject? = null, noinline bean: T.() -> Unit) {
        context?.let {
            try {
                val tClass = T::class.java
                val tracker: T = tClass.newInstance()
                bean.invoke(tracker)
                TvLogHelper.debug(tClass.simpleName, "track: $tracker")
                tracker.trackEvent(context, json)
            } catch (e: Exception) {
                TvLogHelper.error("TClass.java", "track: ", e)
            }
        } ?: run {
            TvLogHelper.error(T::class.java.simpleName, "track: context is null...")
        }
    }

    /**
     * Factory
     */
    interface TrackerFactory<R> {
        fun create(): R?
    }
}
