/*
 * Caches one PlayerViewConfig per view in a map keyed by System.identityHashCode. getConfig
 * creates and stores a config on first use, then passes it to the builder on every call. putConfig
 * registers an attach-state listener. On attach, the listener creates a ConfigLifeCycle that
 * observes the view tree's lifecycle. On detach, it releases the config and drops that observer.
 * Either detach or lifecycle destroy ends with the config released and both map entries removed.
 */
package com.renrofen.plugin.player.menu

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.renrofen.libs.player.ConfigBuilder
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.view.PlayerViewConfig

/**
 * Keeps one PlayerViewConfig per view, keyed by the view's identity hash code,
 * and releases it when the view is detached or its lifecycle is destroyed.
 */
object PlayerLibrary {
    interface ReleaseCallback{
        fun onRelease(key : Int)
    }

    private const val TAG = "PlayerLibary"

    /**
     * Entries leave only through releaseConfigByKey or releaseCallback, and both call release on
     * the config they remove.
     */
    private val configs = HashMap<Int, PlayerViewConfig>()
    @JvmStatic
    fun releaseConfigByKey(key : Int) {
        if (configs.containsKey(key)) {
            val config = configs.get(key)
            TvLogHelper.error(TAG, "clearConfig key=$key config=$config")
            if (config != null) {
                configs.get(key)?.release()
            }
            configs.remove(key)
        } else {
            TvLogHelper.error(TAG, "clearConfig parent=$key not exit.")
        }
    }
    @JvmStatic
    fun releaseConfig(view: View?){
        if (view == null) {
            TvLogHelper.debug(TAG,"clearConfig parent=null")
            return
        }
        releaseConfigByKey(System.identityHashCode(view))
    }
    @JvmStatic
    fun hasConfig(view : View?) : Boolean {
        if (view == null) {
            return false
        }
        val key = System.identityHashCode(view)
        return configs.containsKey(key)
    }
    @JvmStatic
    fun getConfig(view : View?, builder : ConfigBuilder?) : PlayerViewConfig? {
        if (view == null) {
            return null
        }
        val key = System.identityHashCode(view)
        var c : PlayerViewConfig? = null
        // On a miss, the new config goes through putConfig so it gets the attach listener. On a
        // hit, the builder runs again on the existing config.
        if (configs.containsKey(key)) {
            c = configs.get(key)
        } else {
            c = PlayerViewConfig()
            putConfig(view, c)
        }
        builder?.onCreateConfig(c)
        TvLogHelper.error(TAG, "getConfig parent=$key config=$c")
        return c
    }
    @JvmStatic
    fun putConfig(view : View? ,config : PlayerViewConfig?){
        if (view == null || config == null) {
            return
        }
        val key = System.identityHashCode(view)
        TvLogHelper.error(TAG, "putConfig parent=$key config=$config")
        // Each putConfig call adds its own listener. The listener removes itself on detach, so it
        // handles one attach/detach cycle.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener{
            override fun onViewAttachedToWindow(v: View) {
                TvLogHelper.error(TAG, "onViewAttachedToWindow:$v")
                // Only the first attach for a key creates an observer. ConfigLifeCycle subscribes
                // in its init block.
                if (!lifeCycles.containsKey(key)) {
                    lifeCycles.put(key, ConfigLifeCycle(v, releaseCallback))
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                TvLogHelper.error(TAG, "onViewDetachedFromWindow:$v")
                releaseConfig(view)
                // The observer is removed from whatever lifecycle owner the view tree has at
                // detach time.
                lifeCycles.remove(key)?.let { v.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(it) }
                view.removeOnAttachStateChangeListener(this)
            }
        })
        configs.put(key, config)
    }
    private val lifeCycles = HashMap<Int, ConfigLifeCycle>()
    /**
     * onDestroy releases the config by key before invoking this, so the configs removal here
     * usually finds nothing and mainly clears the lifeCycles entry.
     */
    private var releaseCallback: ReleaseCallback = object : ReleaseCallback{
        override fun onRelease(key: Int) {
            lifeCycles.remove(key)
            configs.remove(key)?.release()
        }
    }
    class ConfigLifeCycle(view: View, var listener: ReleaseCallback?) : DefaultLifecycleObserver{
        private var viewKey = System.identityHashCode(view)
        /**
         * Looked up once at construction. It is null when no LifecycleOwner is set on the view
         * tree, and then nothing is observed.
         */
        private var lifecycle = view.findViewTreeLifecycleOwner()?.lifecycle
        init {
            lifecycle?.addObserver(this)
        }
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            releaseConfigByKey(viewKey)
            lifecycle?.removeObserver(this)
            // Clearing lifecycle and listener makes a repeated onDestroy do only the by-key
            // release.
            lifecycle = null
            listener?.onRelease(viewKey)
            listener = null
        }

    }
}
