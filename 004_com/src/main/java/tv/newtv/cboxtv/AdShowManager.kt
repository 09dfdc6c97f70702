/*
 * Shows queued ads one at a time for each context, holding back while that context's lifecycle is
 * paused. enqueueOrShow shows an ad at once when nothing is showing and the owner is resumed,
 * otherwise it appends the ad to pendingAds. scheduleShowNext clears the showing flag and, 500 ms
 * later, hands the oldest queued ad back to enqueueOrShow. Instances live in a static map keyed by
 * the context's identity hash: createInstance registers one, findInstance looks it up, and
 * ON_DESTROY unregisters it and empties the queue.
 */
package tv.newtv.cboxtv

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.MainThreadPoster
import com.renrofen.bean.AdBeanV2
import com.renrofen.log.TvLogHelper

@NBSInstrumented
class AdShowManager private constructor(context: Context?) : LifecycleObserver {

    /**
     * Same key that createInstance and findInstance compute, so onDestroy can drop this exact
     * entry from the map.
     */
    private val contextHash = System.identityHashCode(context)
    private val pendingAds = ArrayList<AdObserverTarget>()
    private var adShowing = false
    private var resumed = false
    private var lifecycle: Lifecycle? = null

    init {
        run {
            // Only a LifecycleOwner context delivers pause and resume events; for any other
            // context resumed stays false unless onResume is called directly, so every ad is
            // queued.
            if (context is LifecycleOwner) {
                lifecycle = (context as LifecycleOwner).lifecycle
                (context as LifecycleOwner).lifecycle.addObserver(this)
            }
        }
    }

    fun scheduleShowNext() {
        // The showing flag is cleared even while paused, so onResume can start the queue later.
        adShowing = false
        if (!resumed) {
            return
        }
        // Show the next queued ad after a short delay
        MainThreadPoster.getInstance().postDelayed({
            synchronized(pendingAds) {
                if (!pendingAds.isEmpty()) {
                    // The removed item goes through enqueueOrShow again; if the owner paused or
                    // another ad started meanwhile, it is appended at the tail, not restored to
                    // the front.
                    val element = pendingAds.removeAt(0)
                    enqueueOrShow(element.observer, element.adBean)
                }
            }
        }, 500)
    }

    fun enqueueOrShow(listener: AdShowListener?, item: AdBeanV2.AdspacesItem?) {
        if (!adShowing && resumed) {
            // A null listener or a false result counts as not shown, and the queue moves on to the
            // next item.
            if (listener?.showAd(item) == true) {
                adShowing = true
            } else {
                scheduleShowNext()
            }
        } else {
            synchronized(pendingAds) {
                pendingAds.add(AdObserverTarget(listener, item))
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle?.removeObserver(this)
        lifecycle = null
        removeInstance(contextHash)
        // Items are cleared before the list is emptied, dropping their listener and ad references.
        pendingAds.forEach { it.clear() }
        pendingAds.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumed = true
        // An ad already on screen keeps the queue waiting until scheduleShowNext runs.
        if (adShowing) {
            return
        }
        if (pendingAds.isNotEmpty()) {
            scheduleShowNext()
        }
    }

    data class AdObserverTarget(var observer: AdShowListener?, var adBean: AdBeanV2.AdspacesItem?) {
        fun clear() {
            observer = null
            adBean = null
        }
    }

    companion object {
        private val instances = HashMap<Int, AdShowManager>()

        fun removeInstance(i: Int) {
            if (instances.containsKey(i)) {
                instances.remove(i)
            }
        }

        @JvmStatic
        fun createInstance(context: Context?) {
            val identityHashCode = System.identityHashCode(context)
            // A second create for the same context keeps the first instance.
            if (instances.containsKey(identityHashCode)) {
                return
            }
            instances[identityHashCode] = AdShowManager(context)
        }

        @JvmStatic
        fun findInstance(context: Context?): AdShowManager? {
            val identityHashCode = System.identityHashCode(context)
            if (instances.containsKey(identityHashCode)) {
                return instances[identityHashCode]
            }
            TvLogHelper.debug("AdShowManager", "with($context) is null...")
            return null
        }
    }
}
