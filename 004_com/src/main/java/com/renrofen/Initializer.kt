/*
 * Keeps one Initializer per type string, runs an init job on a new thread, logs how long it took,
 * then marks the instance started and delivers onReady to listeners. Listeners added before the
 * job finishes are queued and later posted to the main thread through MainThreadPoster. Listeners
 * added after that are called straight away on the caller's thread.
 */
package com.renrofen

import com.renrofen.log.TvLogHelper
import kotlin.concurrent.thread

class Initializer private constructor(private val type: String) {
    private var started = false

    private val pending = ArrayList<Listener>()

    interface Listener {
        fun onReady()
    }

    companion object {
        /**
         * Per-type instances, so a repeated type string in of returns the same object and its
         * started state.
         */
        private val registry = HashMap<String, Initializer>()

        @JvmStatic
        fun of(type: String): Initializer {
            if (registry.containsKey(type)) {
                return registry[type]!!
            }
            return Initializer(type).also {
                registry[type] = it
            }
        }

    }

    /**
     * Runs under the same lock that addListener uses, so each listener is either queued before
     * this drains the queue or sees started as true and runs directly.
     */
    private fun flush() {
        synchronized(pending) {
            pending.forEach {
                MainThreadPoster.getInstance().post {
                    it.onReady()
                }
            }
            pending.clear()
        }
    }

    fun addListener(listener: Listener) {
        synchronized(pending) {
            if (!started) {
                pending.add(listener)
                return
            }
        }
        // Reached only once started is true; onReady then runs on the calling thread and is not
        // posted.
        listener.onReady()
    }

    fun runAsync(runnable: Runnable) {
        thread {
            val startTime = System.currentTimeMillis()
            runnable.run()
            TvLogHelper.d("Initializer", "init coast time=${System.currentTimeMillis() - startTime}")
            // Set only after the job returns, so listeners added while it runs wait for flush; if
            // the job throws, this and flush are not reached.
            started = true
            flush()
        }
    }

    fun runBlockAsync(block: () -> Unit) {
        thread {
            val startTime = System.currentTimeMillis()
            block()
            TvLogHelper.d("Initializer", "init coast time=${System.currentTimeMillis() - startTime}")
            started = true
            flush()
        }
    }

}
