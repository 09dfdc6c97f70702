/*
 * Provides debug aids: an on-screen label naming the current activity, stack-trace logging, and a
 * main-thread stall detector. The detector installs a printer on the main Looper. Each dispatch
 * line arms a delayed task on a background thread, and each finish line disarms it. A message that
 * runs past the threshold lets the task fire and log the main thread's stack. Nothing is detected
 * until startLooperLogging is called.
 */
package com.renrofen.utils

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.renrofen.R
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper

import kotlin.jvm.JvmStatic

object DebugUtils {
    @JvmStatic
    fun startLooperLogging() {
        LooperLogPrinter.install()
    }

    @JvmStatic
    fun showDebugPath(activity: Activity?) {
        // When Libs reports a non-debug build, the method returns before touching any view.
        if (!Libs.get().isDebug()) return
        // 避免在无任何界面的时候闪退
        val contentView = activity?.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)
            ?: return
        @Suppress("COMPATIBILITY_WARNING")
        val debugPathView = activity?.let {
            // Looking the label up by tag lets repeated calls update one view instead of adding
            // another; a new TextView is built and added only when none is found.
            contentView.findViewWithTag<TextView>("debug_path_text")
                ?: TextView(it).run {
                    tag = "debug_path_text"
                    val margin =
                        it.resources.getDimensionPixelSize(R.dimen.height_17px)
                    setBackgroundColor(Color.parseColor("#1A000000"))
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toFloat()
                    )
                    setPadding(margin, margin, margin, margin)
                    setTextColor(
                        ContextCompat.getColor(
                            it,
                            R.color.color_60_E5E5E5
                        )
                    )
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                        .also {
                            it.gravity = Gravity.BOTTOM
                        }
                    this
                }.also {
                    contentView.addView(it, it.layoutParams as FrameLayout.LayoutParams)
                }
        }
        debugPathView?.text = String.format(
            "当前Activity路径: %s / %s",
            activity?.packageName,
            activity?.javaClass?.canonicalName
        )
    }

    @JvmStatic
    fun getStackTraceString(): String {
        // The Throwable is created only to capture the current call stack and is never thrown.
        return TvLogHelper.stackTraceToString(Throwable("Error"))
    }

    @JvmStatic
    fun logStackTrace() {
        TvLogHelper.debug("Debug", getStackTraceString())
    }

    private class LogMonitor private constructor() {

        /**
         * Stack dumps run on this separate thread so they can read the main thread's stack while
         * that thread is still stuck.
         */
        private val thread = HandlerThread("log")
        private val handler: Handler

        init {
            thread.start()
            handler = Handler(thread.looper)
        }

        fun stopMonitoring() = handler.removeCallbacks(dumpRunnable)

        fun startMonitoring() {
            // If the matching finish line does not remove this within 400 ms, the dump runs; for
            // example, a message taking 650 ms produces one error log.
            handler.postDelayed(dumpRunnable, blockThresholdMs)
        }

        companion object {
            private val instance = LogMonitor()

            private const val blockThresholdMs = 400L

            @JvmStatic
            fun getInstance(): LogMonitor = instance

            @JvmStatic
            private val dumpRunnable = Runnable {
                dumpMainThreadStack()
            }

            @JvmStatic
            private fun dumpMainThreadStack() {
                val stringBuilder = StringBuilder()
                for (stackTraceElement in Looper.getMainLooper().thread.stackTrace) {
                    stringBuilder.append(stackTraceElement.toString())
                    stringBuilder.append("\n")
                }
                TvLogHelper.error("LogMonitor", stringBuilder.toString())
            }
        }
    }

    private object LooperLogPrinter {

        private const val dispatchingPrefix = ">>>>> Dispatching"
        private const val finishedPrefix = "<<<<< Finished"

        fun install() {
            // A Looper holds a single message printer, so this replaces any printer set earlier.
            Looper.getMainLooper().setMessageLogging {
                dispatchLogLine(it)
            }
        }

        private fun dispatchLogLine(x: String) {
            // The main Looper prints a line starting with >>>>> Dispatching before each message
            // and one starting with <<<<< Finished after it, which mark the start and end of that
            // message's run.
            if (x.startsWith(dispatchingPrefix)) {
                LogMonitor.getInstance().startMonitoring()
            }
            if (x.startsWith(finishedPrefix)) {
                LogMonitor.getInstance().stopMonitoring()
            }
        }
    }
}
