/*
 * Keeps in-memory key/value maps, one instance per scope code, registered in a companion map
 * shared by all callers. A Context's scope code is its identity hash code as a string, so the
 * by-context and by-key methods reach the same instance. Neither map is synchronized.
 */
package com.renrofen

import android.content.Context

class ScopedCache private constructor(private val storeCode: String) {
    private val values: HashMap<String?, Any?> = HashMap()
    fun clear() {
        values.clear()
        // Unregisters the instance, so a later findByKey with this code builds a fresh, empty
        // cache.
        instances.remove(storeCode)
    }

    fun remove(key: String?) {
        values.remove(key)
    }

    fun put(key: String?, value: Any?) {
        // Null or empty keys are dropped here, though get and remove still accept them.
        if (key.isNullOrEmpty()) {
            return
        }
        values[key] = value
    }

    fun get(key: String?): Any? {
        return values[key]
    }

    companion object {
        private val instances = HashMap<String, ScopedCache>()

        @JvmStatic
        fun releaseContext(context: Context?) {
            // findByKey creates on demand, so releasing an unknown context creates an instance and
            // clears it at once.
            findByContext(context)?.let {
                it.clear()
            }
        }

        @JvmStatic
        fun releaseKey(key: String?) {
            findByKey(key)?.let {
                it.clear()
            }
        }

        @JvmStatic
        fun removeValueByContext(context: Context, key: String?) {
            findByContext(context)?.remove(key)
        }

        @JvmStatic
        fun removeValueByKey(key: String?, valueKey: String?) {
            findByKey(key)?.remove(valueKey)
        }

        @JvmStatic
        fun keyOf(context: Context): String {
            // Matches findByContext: identity hash 12345 gives "12345".
            return System.identityHashCode(context).toString()
        }

        @JvmStatic
        fun findByContext(context: Context?): ScopedCache? {
            context?.let {
                return findByKey(System.identityHashCode(it).toString())
            }
            return null
        }

        /** 按 key 取缓存实例，不存在时创建 */
        @JvmStatic
        fun findByKey(key: String?): ScopedCache? {
            key?.let {
                if (!instances.containsKey(it)) {
                    instances[it] = ScopedCache(it)
                }
                return instances[it]
            }
            return null
        }
    }

}
