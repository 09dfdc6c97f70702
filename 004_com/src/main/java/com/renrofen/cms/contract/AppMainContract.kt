package com.renrofen.cms.contract

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.renrofen.TimeUtils2

/**
 * The main screen's contract (BaseNavActivity): the presenter keeps the top bar's clock in step.
 *
 * NOTE: rebuilt, the original contract is not in the source tree. The view formats the time
 * itself, so the presenter hands it the server-corrected time (TimeUtils2) on resume and then
 * once a minute until destroy.
 */
class AppMainContract {

    interface View {
        fun syncServerTime(time: Long?)
        fun onError(context: Context, errorCode: String, errorMessage: String?)
    }

    interface Presenter {
        fun onResume()
        fun destroy()
    }

    class MainPresenter(private val context: Context, private var view: View?) : Presenter {
        private val handler = Handler(Looper.getMainLooper())
        private val tick = object : Runnable {
            override fun run() {
                view?.syncServerTime(TimeUtils2.currentTimeMillis())
                handler.removeCallbacks(this)
                handler.postDelayed(this, 60_000L - TimeUtils2.currentTimeMillis() % 60_000L)
            }
        }

        override fun onResume() {
            tick.run()
        }

        override fun destroy() {
            handler.removeCallbacks(tick)
            view = null
        }
    }
}
