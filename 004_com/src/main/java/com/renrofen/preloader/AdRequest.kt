package com.renrofen.preloader

import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.log.TvLogHelper
import java.util.LinkedHashMap

/**
 * Starts loading a carousel (alternate) page before it opens: the content and its alternate list
 * are requested at once and kept under the returned id, which the page gets as preload_id and can
 * take with [take]. Only the last few preloads are kept.
 */
object AdRequest {
    private const val TAG = "PreloadRequest"
    private const val MAX_KEPT = 4

    class Preload(val contentType: String?, val actionType: String?, val contentUUID: String?) {
        @Volatile
        var content: String? = null

        @Volatile
        var alternates: String? = null

        @Volatile
        var errorCode: String? = null
    }

    private val preloads = object : LinkedHashMap<String, Preload>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Preload>?): Boolean {
            return size > MAX_KEPT
        }
    }

    /**
     * Null (nothing started) for an empty content id.
     */
    @JvmStatic
    fun preload(contentType: String?, actionType: String?, contentUUID: String?): String? {
        if (contentUUID.isNullOrEmpty()) {
            return null
        }
        val id = "$contentUUID@${System.nanoTime()}"
        val preload = Preload(contentType, actionType, contentUUID)
        synchronized(preloads) {
            preloads[id] = preload
        }
        CmsRequests.getContent(contentUUID, false, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                preload.content = result
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                TvLogHelper.error(TAG, "content $contentUUID failed: $code $desc")
                preload.errorCode = code
            }
        })
        CmsRequests.getAlternate(contentUUID, object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                preload.alternates = result
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                TvLogHelper.error(TAG, "alternates $contentUUID failed: $code $desc")
                preload.errorCode = code
            }
        })
        return id
    }

    /**
     * The preload with this id, removed from the store; null when unknown or already taken.
     */
    @JvmStatic
    fun take(id: String?): Preload? {
        if (id == null) {
            return null
        }
        synchronized(preloads) {
            return preloads.remove(id)
        }
    }
}
