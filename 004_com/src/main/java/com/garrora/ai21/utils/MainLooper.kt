/*
 * Runs Runnables on the main thread through one shared Handler bound to the main Looper and
 * reached via getInstance. Work posted from other threads is queued as a message, optionally
 * delayed and tagged with an id, and cancel or cancelAll can remove it before it runs.
 */
package com.garrora.ai21.utils

import android.os.Handler
import android.os.Looper
import android.os.Message

class MainLooper private constructor() {
    private val handler = MainHandler(Looper.getMainLooper())

    companion object {
        private val instance: Lazy<MainLooper> = lazy { MainLooper() }

        const val MESSAGE_ID_FIRST = 1001
        const val MESSAGE_ID_SECOND = 1002

        fun getInstance(): MainLooper {
            return this.instance.value
        }
    }

    fun cancelAll() {
        this.handler.removeCallbacksAndMessages(null)
    }

    fun post(what: Int = 0, delay: Long = 0L, runnable: Runnable) {
        // On the main thread the runnable runs at once, so delay and what are not applied.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            val message = Message.obtain().apply {
                this.obj = runnable
                this.what = what
            }
            // A nonzero id keeps at most one pending message per id: posting with 1001 twice drops
            // the first one.
            if (what != 0) {
                this.handler.removeMessages(what)
            }
            this.handler.sendMessageDelayed(message, delay)
        }
    }

    fun cancel(what: Int) {
        this.handler.removeMessages(what)
    }

    private class MainHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            (msg.obj as? Runnable)?.run() // 统一处理所有消息
        }
    }
}
