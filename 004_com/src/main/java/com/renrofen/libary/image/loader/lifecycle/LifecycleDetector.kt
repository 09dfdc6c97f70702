/*
 * Attaches a headless LifecycleManagerFragment to an activity's fragment manager and adds or
 * removes listeners on that fragment's registry. getRequestManagerFragment looks the fragment up
 * by tag, then in pendingFragments, and creates and adds a new one only when both lookups miss.
 * The pending map covers the window before the asynchronous commit makes the tag lookup succeed,
 * so repeated calls in that window reuse one fragment.
 */
package com.renrofen.libary.image.loader.lifecycle

import android.annotation.TargetApi
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object LifecycleDetector{

    private const val FRAGMENT_TAG = "com.new.lib.lifecycle.manager"

    // Fragments added but not yet committed, keyed by their manager.
    private val pendingFragments = HashMap<FragmentManager, LifecycleManagerFragment>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 添加activity的生命周期监听
     */
    fun observer(activity: FragmentActivity?, lifecycleListener: LifecycleListener?){
        getRequestManagerFragment(activity?.supportFragmentManager)?.getRegistry()?.addListener(lifecycleListener)
    }

    /**
     *  删除activity的生命周期监听
     */
    fun deleteObserver(activity: FragmentActivity?,lifecycleListener: LifecycleListener?){
        lifecycleListener ?: return
        getRequestManagerFragment(activity?.supportFragmentManager)?.getRegistry()?.removeListener(lifecycleListener)
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getRequestManagerFragment(fm: FragmentManager?): LifecycleManagerFragment? {
        fm ?: return null
        var fragment = fm.findFragmentByTag(FRAGMENT_TAG) ?: pendingFragments[fm]
        if (fragment == null) {
            fragment = LifecycleManagerFragment()
            pendingFragments[fm] = fragment
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
            // Posted after the commit is scheduled, so the entry is removed only once the main
            // looper reaches it. Until then, repeated calls reuse the pending fragment instead of
            // adding a second one.
            mainHandler.post { pendingFragments.remove(fm) }
        }
        return fragment as? LifecycleManagerFragment
    }
}
