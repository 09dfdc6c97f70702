/*
 * Builds and shows Android toasts from any thread in three ways. showToast moves to the main
 * thread and shows a long toast again every 3 s through a main-looper handler, until a delayed
 * cancel after the given milliseconds. showPersistentToast does the same with two java.util.Timer
 * objects and the shared currentToast field, and the two Toast*Task classes read that field.
 * createToast and its aliases return a ToastDelegate that shows once and reports the show and the
 * detach through optional callbacks. On API 25 and 28, each of these paths replaces the toast's
 * internal handler with one that prints exceptions instead of throwing them.
 */
package com.renrofen.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Toast
import com.renrofen.MainThreadPoster
import com.renrofen.libs.Libs
import java.lang.ref.WeakReference
import java.util.Timer
import kotlin.concurrent.timerTask

/**
 * Toast Utility
 */
object ToastUtil {
    // Handler 类
    private class ToastHandler(looper: Looper) : Handler(looper) {
        /**
         * Handles nothing itself; runnables posted to it run on the looper it was built with.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    // ShowRunnable 类
    private class ShowRunnable(private val toastRef: WeakReference<Toast>, private val handler: Handler) : Runnable {
        /**
         * Posts itself again every 3000 ms while the toast is still reachable. It stops when the
         * weak reference is cleared or when cancelToast removes it from the handler.
         */
        override fun run() {
            toastRef.get()?.apply {
                show()
                handler.postDelayed(this@ShowRunnable, 3000L)
            }
        }
    }

    /**
     * Shared with ToastCancelTask and ToastRepeatTask. It is non-null while a persistent toast
     * runs, and that blocks showPersistentToast from starting another.
     */
    private var currentToast: Toast? = null

    private val handler = ToastHandler(Looper.getMainLooper())

    @JvmStatic
    fun showToast(context: Context,
                  message: String?, duration: Int) {
        // Toast.makeText needs a looper thread, so calls from other threads are posted to the main
        // thread through MainThreadPoster.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showToastInternal(context, message, duration)
        } else {
            MainThreadPoster.getInstance().post { showToastOnMain(context, message, duration) }
        }
    }

    @JvmStatic
    fun showAppToast(message: String?, duration: Int) {
        // Uses the context held by Libs, so callers need no Activity.
        val context: Context = Libs.get().context
        showToast(context, message, duration)
    }

    private fun showToastOnMain(context: Context, message: String?, duration: Int) {
        showToastInternal(context, message, duration)
    }


    /**
     * A null context gives a null message and a wrapper whose show does nothing, because
     * showWithListener returns early on a null context.
     */
    @JvmStatic
    fun createToastFromRes(context: Context?, strResId: Int, duration: Int): ToastDelegate {
        val message = context?.getString(strResId)
        return ToastWrapper(context, message, duration)
    }

    @JvmStatic
    fun createToast(context: Context?, message: String?, duration: Int): ToastDelegate {
        return ToastWrapper(context, message, duration)
    }

    /** The user-centre screens call the toast helpers under these names. */
    @JvmStatic
    fun makeText(context: Context?, message: String?, duration: Int): ToastDelegate = createToast(context, message, duration)

    @JvmStatic
    fun makeTextRes(context: Context?, strResId: Int, duration: Int): ToastDelegate = createToastFromRes(context, strResId, duration)

    @JvmStatic
    fun makeText(context: Context?, strResId: Int, duration: Int): ToastDelegate = createToastFromRes(context, strResId, duration)

    @JvmStatic
    fun show(context: Context?, text: String?) = showToastText(context, text)

    @JvmStatic
    fun showMessage(context: Context?, text: String?) = showToastText(context, text)

    @JvmStatic
    fun showToast(context: Context?, text: String?) = showToastText(context, text)

    /**
     * toastCreator runs on a fresh ToastCallbacks receiver. For example, createToastWith(ctx,
     * "Hi", Toast.LENGTH_SHORT) { setOnShow { }; setOnCancel { } } makes the wrapper call those
     * lambdas on show and on detach.
     */
    @JvmStatic
    fun createToastWith(context: Context?, message: String?, duration: Int, toastCreator: ToastCallbacks.() -> Unit): ToastDelegate {
        val callbacks = ToastCallbacks().also(toastCreator)
        return ToastWrapper(context, message, duration, callbacks)
    }

    /**
     * 显示Toast
     */
    private fun showToastInternal(context: Context, message: String?, duration: Int) {
        // The toast is made with LENGTH_LONG here; how long the message stays up is set by the
        // repeat and cancel posts below, which take duration in milliseconds.
        val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)

        @Suppress("DEPRECATION")
        when (Build.VERSION.SDK_INT) {
            // Only API 25 and 28 get the handler swap; at other levels the toast is shown
            // unchanged.
            25, 28 -> applyBadTokenFix(toast)
        }

        val showRunnable = ShowRunnable(WeakReference(toast), handler)
        // Shows at once, then every 3000 ms. With duration 7000, the toast is shown at 0, 3000 and
        // 6000 ms and cancelled at 7000 ms.
        handler.post(showRunnable)
        handler.postDelayed({ cancelToast(showRunnable, toast) }, duration.toLong())
    }

    /**
     * The runnable is removed first so that a pending show cannot bring the toast back after the
     * cancel.
     */
    private fun cancelToast(showRunnable: ShowRunnable, toast: Toast) {
        handler.removeCallbacks(showRunnable)
        toast.cancel()
    }

    /**
     * 弹出Toast消息
     */
    @JvmStatic
    fun showToastRes(context: Context?, text: Int) {
        if (context == null) {
            return
        } else {
            createToastFromRes(context, text, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 弹出Toast消息
     */
    @JvmStatic
    fun showToastText(context: Context?, text: String?) {
        if (context == null) {
            return
        } else {
            createToast(context, text, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * 隐藏当前 Toast
     */
    fun cancelCurrent() {
        // Clearing the field lets showPersistentToast start a new toast.
        currentToast?.cancel()
        currentToast = null
    }

    fun getCurrentToast(): Toast? {
        return currentToast
    }

    @SuppressLint("DiscouragedPrivateApi")
    fun applyBadTokenFix(toast: Toast?) {
        try {
            val field = Toast::class.java.getDeclaredField("mTN")
            field.isAccessible = true
            val obj = field[toast]

            val field1 = obj.javaClass.getDeclaredField("mHandler")
            field1.isAccessible = true
            val handler = field1[obj] as Handler
            val safeHandler = SafeHandler(handler)
            field1[obj] = safeHandler
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }

    /**
     * Replaces the toast that the repeat and cancel tasks act on, and that the busy check in
     * showPersistentToast tests.
     */
    fun setCurrentToast(currentToast: Toast?) {
        this.currentToast = currentToast
    }

    /**
     * 显示无间断的Toast，直到到达期望持续时间
     */
    fun showPersistentToast(context: Context, message: String?, duration: Int) {
        // Returns at once while another persistent toast is active, so a second call within the
        // duration is dropped, not queued.
        try {
            // 当前是否是显示中状态，如果是则不再显示
            if (currentToast != null) {
                return
            }

            // 1. 创建Toast
            currentToast = Toast.makeText(context, message, Toast.LENGTH_LONG)

            // Api 25/28 时替换 Toast 内部的 Handler
            when (Build.VERSION.SDK_INT) {
                25, 28 -> applyBadTokenFix(currentToast)
            }

            // 2. 循环显示
            val timer = Timer()
            // ToastRepeatTask runs on this timer's own background thread, starting at once and
            // repeating every 3000 ms.
            timer.schedule(ToastRepeatTask(), 0, 3000L)

            // 3.持续时间到达后取消 Toast 显示
            val cancelTimer = Timer()
            // Kept so the cancel step clears currentToast only when no newer toast has replaced
            // it, for example after cancelCurrent followed by a new showPersistentToast.
            val toast = currentToast
            cancelTimer.schedule(timerTask {
                // Cancels the toast and the repeat timer, then cancels this timer as well, which
                // ends its thread.
                ToastCancelTask(timer).run()
                if (currentToast === toast) {
                    currentToast = null
                }
                cancelTimer.cancel()
            }, duration.toLong())

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Receives the toast just before it is shown, and a cancel notice when the toast's view
     * detaches from its window.
     */
    interface ToastListener {
        fun onToastShown(toast: Toast?)
        fun onCancel()
    }

    /**
     * Adapts ToastListener to optional lambdas. An unset lambda makes that notice a no-op, and
     * setting a lambda again replaces the previous one.
     */
    class ToastCallbacks: ToastListener {
        private var onShowListener: ((Toast?) -> Unit)? = null
        private var onCancelListener: (() -> Unit)? = null

        override fun onToastShown(toast: Toast?) {
            onShowListener?.invoke(toast)
        }

        fun setOnShow(showListener: (Toast?) -> Unit) {
            onShowListener = showListener
        }

        override fun onCancel() {
            onCancelListener?.invoke()
        }

        fun setOnCancel(cancelListener: () -> Unit) {
            onCancelListener = cancelListener
        }
    }

    interface ToastDelegate {
        fun show()

        fun cancel()
    }

    /**
     * Holds the context weakly and makes a new Toast on each show, keeping the latest one in
     * currentToast. It listens on that toast's view so that a detach clears its state and reports
     * the cancel.
     */
    private class ToastWrapper : ToastDelegate, View.OnAttachStateChangeListener {

        private val contextRef: WeakReference<Context?>
        private var currentToast: Toast? = null
        private val message: String?
        private val duration: Int
        /**
         * Set only by the four-argument constructor and cleared on detach, so onCancel is reported
         * at most once per wrapper.
         */
        private var callback: ToastListener? = null

        constructor(context: Context?, message: String?, duration: Int) {
            this.contextRef = WeakReference(context)
            this.message = message
            this.duration = duration
        }


        constructor(context: Context?, message: String?, duration: Int, callback: ToastListener?) {
            this.contextRef = WeakReference(context)
            this.message = message
            this.duration = duration
            this.callback = callback
        }

        /**
         * Each call makes a new toast. A wrapper whose context has been collected or cleared shows
         * nothing.
         */
        override fun show() {
            showWithListener(
                    contextRef.get(),
                    message,
                    duration,
                    this,
                    callback
            )
        }

        private fun cancelToastNow(wrapper: ToastWrapper) {
            wrapper.currentToast?.cancel()
        }

        /**
         * Does nothing before the first show. Off the main thread the cancel is posted, and it
         * then cancels whatever currentToast holds when the post runs.
         */
        override fun cancel() {
            currentToast?.run {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    this.cancel()
                } else {
                    MainThreadPoster.getInstance().post { cancelToastNow(this@ToastWrapper) }
                }
            }
        }

        override fun onViewAttachedToWindow(v: View) {
        }

        /**
         * Runs when the toast's view leaves the window. The context is cleared here, so later show
         * calls on this wrapper do nothing.
         */
        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            contextRef.clear()
            currentToast = null
            callback?.onCancel()
            callback = null
        }

        private fun showWithListener(context: Context?, message: String?, duration: Int, listener: View.OnAttachStateChangeListener, toastCallback: ToastListener?) {
            if (context == null) return
            if (Looper.getMainLooper() == Looper.myLooper()) {
                this@ToastWrapper.showToastNow(context, message, duration, listener, toastCallback)
            } else {
                MainThreadPoster.getInstance()
                        .post { dispatchShow(this@ToastWrapper, context, message, duration, listener, toastCallback) }
            }
        }

        private fun dispatchShow(wrapper: ToastWrapper, context: Context, message: String?, duration: Int, listener: View.OnAttachStateChangeListener, toastCallback: ToastListener?) {
            wrapper.showToastNow(context, message, duration, listener, toastCallback)
        }

        /**
         * onToastShown receives the toast before show is called, after the handler swap on API 25
         * and 28.
         */
        private fun showToastNow(context: Context?, message: String?, duration: Int, listener: View.OnAttachStateChangeListener, toastCallback: ToastListener?) {
            context?.run {
                // The caller's duration goes straight to makeText, unlike showToastInternal, which
                // always uses LENGTH_LONG.
                currentToast = Toast.makeText(context, message, duration)
                // 监听 Toast 视图的 detach
                currentToast?.view?.addOnAttachStateChangeListener(listener)

                @Suppress("DEPRECATION")
                when (Build.VERSION.SDK_INT) {
                    25, 28 -> applyBadTokenFix(currentToast)
                }
                toastCallback?.onToastShown(currentToast)
                currentToast?.show()
            }
        }
    }

    // 代理原 Handler，捕获其处理消息时抛出的异常
    private class SafeHandler constructor(private val target: Handler) : Handler() {

        /**
         * Forwards each message to the wrapped handler. If that handler throws, the exception is
         * printed and the message is dropped.
         */
        override fun handleMessage(msg: Message) {
            try {
                target.handleMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
