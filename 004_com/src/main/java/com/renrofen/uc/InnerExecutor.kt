/*
 * Process-wide singleton with two ways to run work: a fixed pool of five background threads, and a
 * Handler on the main looper that posts runnables to the UI thread.
 */
package com.renrofen.uc

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class InnerExecutor private constructor() {

    companion object {
        /**
         * Built on first access under a lock, so concurrent first calls still share one instance.
         */
        private val instance: InnerExecutor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InnerExecutor() }
        fun get(): InnerExecutor {
            return instance
        }
    }

    private val looper: Looper = Looper.getMainLooper()
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * calls executeOnUiThread.
     */
    private val mMainHandler: Handler = Handler(looper)

    // 创建一个具有固定线程数量的线程池
    private val executor = Executors.newFixedThreadPool(5)
    fun execute(runnable: Runnable) {
        executor.execute(runnable)
    }

    fun executeOnUiThread(runnable: Runnable) {
        mMainHandler.post(runnable)
    }
}
