/*
 * Runs CacheNavPageService on its own HandlerThread, so parsing, walk steps and saves all run as
 * messages on one looper. start() creates the thread and handler, then posts message 1, which
 * builds and runs the service from result. The service's callbacks post message 2 to save a page
 * and message 3 to advance the walk through checkCacheNext. onComplete stops the thread and drops
 * the handler.
 */
package com.renrofen.cms

import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.renrofen.log.TvLogHelper

class CachePage {
    private var handlerThread: HandlerThread? = null
    private var pageHandler: Handler? = null
    val result: String?
    private var cacheService: CacheNavPageService? = null

    constructor(result: String?) : super() {
        this.result = result
    }

    fun start() {
        handlerThread = HandlerThread("cache_page_thread")
        handlerThread?.start()

        // HandlerThread.getLooper waits until the started thread has prepared its looper.
        val looper = handlerThread!!.looper
        pageHandler = object : Handler(looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // 1 starts the service, 2 saves a page, 3 advances the walk in the direction given
                // by "next".
                when (msg.what) {
                    1 -> {
                        cacheService = CacheNavPageService("cache_page_thread", result, cacheResult)
                        cacheService?.run()
                    }
                    2 -> {
                        val id = msg.data.getString("id")
                        val title = msg.data.getString("title")
                        val content = msg.data.getString("content")
                        cacheService?.saveValue(id, title, content)
                    }
                    3 -> {
                        val next = msg.data.getBoolean("next")
                        var nc = msg.obj as CacheNavPageService.NavClass
                        cacheService?.checkCacheNext(nc, next)
                    }
                }
            }
        }

        pageHandler?.sendEmptyMessage(1)
    }

    private val cacheResult = object : CacheNavPageService.CacheResult {
        override fun onPageResult(id: String?, title: String?, content: String?) {
            // After onComplete the handler is null, so late page results are dropped.
            if (pageHandler != null) {
                val bundle = Bundle()
                bundle.putString("id", id)
                bundle.putString("title", title)
                bundle.putString("content", content)
                val message = pageHandler?.obtainMessage()
                message?.data = bundle
                message?.what = 2
                message?.sendToTarget()
            }
        }

        override fun getItemComplete(navClass: CacheNavPageService.NavClass?, doNext: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean("next", doNext)
            // The safe calls send nothing once the handler is null.
            val message = pageHandler?.obtainMessage()
            message?.data = bundle
            message?.what = 3
            message?.obj = navClass
            message?.sendToTarget()
        }

        override fun onComplete() {
            TvLogHelper.debug(CacheNavPageService.TAG, "CacheService onComplete()")
            // quit discards queued messages, and removing callbacks clears anything still posted
            // to this handler.
            handlerThread?.quit()
            pageHandler?.removeCallbacksAndMessages(null)
            pageHandler = null
        }

        override fun onStart() {
            TvLogHelper.debug(CacheNavPageService.TAG, "CacheService onStart()")
        }
    }
}
