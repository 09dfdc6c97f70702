/*
 * Keeps, for each Context, a queue of pop-up windows keyed by a priority id, so that only one of
 * them is shown at a time. registerShow adds a callback and runs it at once only when it is the
 * sole entry, and later ones wait. dismissWindow removes an id, then shows the remaining entry
 * with the highest id after a 100 ms delay on the main thread. The singleton also observes each
 * FragmentActivity's lifecycle: onPause empties that context's queue and onDestroy drops it. One
 * pending-show task field is shared by all contexts.
 */
package com.renrofen.manager

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrofen.MainThreadPoster
import com.renrofen.user.log.TagLogger
import java.util.WeakHashMap
import kotlin.math.max

class MyWindowManager private constructor() : DefaultLifecycleObserver {
    private val logger = TagLogger.create(TAG)
    /**
     * Outer keys are contexts held weakly. Each inner map goes from window id to its show
     * callback, and an entry stays until it is dismissed, paused or destroyed, whether or not its
     * callback has run yet.
     */
    private var windowsByContext = WeakHashMap<Context, WeakHashMap<Int, ShowCallback>>()

    private var nextWindowTask : Runnable? = null//延迟显示下一个对话框的任务

    companion object {
        private const val TAG = "MyWindowManager"

        /**
         * Higher ids win: after a dismiss, the largest remaining id is the one shown next.
         */
        const val WINDOW_ID_TOP = 101
        const val WINDOW_ID_HIGH = 100
        const val WINDOW_ID_MEDIUM = 50
        const val WINDOW_ID_EXTRA = 30
        const val WINDOW_ID_LOW = 20

        const val WINDOW_ID_DEFAULT = 0

        /** the full-screen popup ad of the home pages (BullyingScreenAdPopupWindow) */
        const val BullyingScreenWindow = WINDOW_ID_MEDIUM

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MyWindowManager() }

        fun getInstance(): MyWindowManager {
            return instanceLazy.value
        }

        /** The same lazily made instance, under the name the detail headers use. */
        fun getInstanceLazy(): MyWindowManager = getInstance()

        private fun showNextWindow(windows: WeakHashMap<Int, ShowCallback>, nextWindow: Int) {
            windows[nextWindow]?.onShow()
        }
    }

    /**
     * Never returns null: a context seen for the first time gets a new empty map, stored so that
     * later calls share it.
     */
    private fun getWindowMap(context: Context): WeakHashMap<Int, ShowCallback>? {
        if (windowsByContext.containsKey(context)){
            return windowsByContext[context]
        }else{
            val windows = WeakHashMap<Int, ShowCallback>()
            windowsByContext[context] = windows
            return windows
        }
    }

    fun hasNoWindows(context: Context):Boolean{
        return getWindowMap(context)?.isEmpty() == true
    }

    fun clearWindows(context: Context){
        getWindowMap(context)?.clear()
        dismissWindow(context, WINDOW_ID_DEFAULT)
    }

    /**
     * True as soon as the id is registered, even if its callback is still waiting behind another
     * window.
     */
    fun isWindowShowing(context: Context, windowId: Int): Boolean {
        return getWindowMap(context)?.containsKey(windowId) ?: false
    }

    fun dismissWindow(context: Context, windowId: Int) {
        logger.error("dismissShow:$windowId")
        val windows = getWindowMap(context) ?: return
        if (!windows.containsKey(windowId)) {
            return
        }
        logger.error("it.size:" + windows.size)
        windows.remove(windowId)
        // Drops any show still pending from an earlier dismiss, since that earlier pick may be the
        // id just removed.
        MainThreadPoster.getInstance().removeCallback(nextWindowTask)
        if (windows.isNotEmpty()) {
            // the remaining window with the highest id is shown next
            var nextWindow = 0
            windows.forEach {
                nextWindow = max(it.key, nextWindow)
            }
            logger.error("nextWindow:$nextWindow,size:${windows.size}")
            nextWindowTask = Runnable {
                showNextWindow(windows, nextWindow)
            }
            MainThreadPoster.getInstance().postDelayed(nextWindowTask, 100)
        }
    }

    fun registerShow(context: Context,windowId: Int, callback: ShowCallback) {
        logger.error("registerShow:$windowId")

        getWindowMap(context)?.let {
            it[windowId] = callback
            // A size of 1 means the map was empty before, or that this id replaced the only entry,
            // so nothing else is queued and the callback runs now. Otherwise it waits for
            // dismissWindow.
            if (it.size == 1) {
                callback.onShow()
                if (context is FragmentActivity) {
                    context.lifecycle.addObserver(this)
                }
                return
            }
        }
        val activity = context
        // Waiting windows also need the observer, so that a pause or destroy can clear them.
        if (activity is FragmentActivity) {
            activity.lifecycle.addObserver(this)
        }
    }

    interface ShowCallback {
        fun onShow()
    }

    /**
     * Forgets the context's queue, stops observing it, and cancels and clears the shared pending
     * task.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        val tmp = owner
        if (tmp is Context) {
            windowsByContext.remove(tmp)
            if (tmp is FragmentActivity){
                tmp.lifecycle.removeObserver(this)
            }
            MainThreadPoster.getInstance().removeCallback(nextWindowTask)
            nextWindowTask = null
        }
    }

    /**
     * Pausing discards every queued callback of this context, so windows registered before the
     * pause are never shown from the queue later.
     */
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        logger.error("owner:$owner")
        if (owner is Context){
            getWindowMap(owner)?.clear()
            MainThreadPoster.getInstance().removeCallback(nextWindowTask)
        }
    }

}
