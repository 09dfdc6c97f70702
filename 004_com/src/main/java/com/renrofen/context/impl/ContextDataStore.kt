/*
 * In-memory key-value store for one context; entries live in an insertion-ordered map that is
 * cleared when the context is destroyed.
 */
package com.renrofen.context.impl

import android.content.Context
import com.renrofen.context.AbsContextExt
import com.renrofen.user.log.TagLogger

class ContextDataStore(context: Context?) : AbsContextExt(context), DataStore {

    private val logger = TagLogger.create("ContextDataStore")
    private val store: MutableMap<String, Any?> = LinkedHashMap()

    override fun clear() {
        logger.debug("clearStore")
        store.clear()
    }

    override fun <T> put(key: String?, value: T?) {
        // Null keys are ignored, while a null value is stored and reads back as null, the same as
        // a missing key.
        key ?: return
        logger.debug("putStore key:$key value:$value")
        store[key] = value
    }

    override fun <T> get(key: String?): T? {
        key ?: return null
        logger.debug("getStore key:$key")
        // The as? T cast is unchecked under type erasure, so a wrong T fails where the caller uses
        // the value, not here.
        return store[key] as? T
    }

    override fun remove2(key: String?) {
        key ?: return
        logger.debug("clearStoreByKey key:$key")
        store.remove(key)
    }

    override fun onContextDestroy() {
        logger.debug("onContextDestroy")
        clear()
    }
}
