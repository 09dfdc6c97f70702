package com.renrofen

import android.os.Handler
import android.os.Looper

/**
 * Runs tasks on the main thread.
 */
class MainThreadExecutor private constructor() {

    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(task: Runnable, delayMillis: Long): Boolean {
        return handler.postDelayed(task, delayMillis)
    }

    companion object {
        private val executor by lazy { MainThreadExecutor() }

        @JvmStatic
        fun getInstance(): MainThreadExecutor = executor
    }
}
