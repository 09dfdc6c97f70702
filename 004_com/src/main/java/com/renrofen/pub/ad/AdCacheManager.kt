/*
 * A process-wide registry that gives each Context its own AdCache and a map of extras. Caches live
 * in a WeakHashMap keyed by the Context, so an entry can go away once nothing else strongly
 * references that Context. Extras are keyed by the Context's hashCode in a plain HashMap.
 */
package com.renrofen.pub.ad

import android.content.Context
import com.renrofen.tvlog.Log
import java.util.HashMap
import java.util.WeakHashMap

class AdCacheManager {

    companion object {
        val instance: AdCacheManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdCacheManager() }
        fun getLazyInstance(): AdCacheManager = instance
    }

    private val tag="AdCacheManager"
    private var adCacheByContext: MutableMap<Context, AdCache> = WeakHashMap()
    private var contextExtras: MutableMap<Int, MutableMap<String, Any?>> = HashMap()

    /**
     * Returns the Context's cache, creating and registering an empty one on the first lookup.
     */
    private fun getAdCache(context: Context): AdCache? {
        Log.e(tag, "getAdCache: ${adCacheByContext.size}")
        if (adCacheByContext.containsKey(context)) {
            return adCacheByContext[context]
        } else {
            val value = AdCache()
            return if (context != null) {
                adCacheByContext[context] = value
                return value
            } else {
                null
            }
        }
    }

    private fun copyTrackingIds(old: AdCache?, new: AdCache?) {
        if (old == null || new == null) {
            return
        }
        new.reportId = old.reportId
        new.reportSubId = old.reportSubId
    }

    /**
     * Any argument that is not a Context gets null instead of a cache.
     */
    fun getAdCacheFor(activityOrFragment: Any?): AdCache? {
        return if (activityOrFragment is Context) {
            getAdCache(activityOrFragment)
        } else {
            null
        }
    }

    /**
     * Creates an empty map on the first call; later calls with a Context of the same hashCode
     * return that same mutable map.
     */
    fun getContextExtras(activityOrFragment: Any?): MutableMap<String, Any?>? {
        return if (activityOrFragment is Context) {
            val code = activityOrFragment.hashCode()
            if (contextExtras.containsKey(code)) {
                contextExtras[code]
            } else {
                val data = HashMap<String, Any?>()
                contextExtras[code] = data
                data
            }
        } else {
            null
        }
    }

    /**
     * Only a Context that already has a cache gets a fresh one. reportId and reportSubId carry
     * over, while every content field starts empty.
     */
    fun replaceAdCache(data: Any?):AdCache? {
        if (data is Context) {
            if (adCacheByContext.containsKey(data)) {
                val value = AdCache()
                val old = adCacheByContext.put(data, value)
                copyTrackingIds(old, value)
            }
        }
        return null
    }
}
