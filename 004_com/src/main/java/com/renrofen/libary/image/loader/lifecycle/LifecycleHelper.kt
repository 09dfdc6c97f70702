/*
 * Attaches one headless LifecycleManagerFragment per FragmentManager, found by a fixed tag, and
 * sends listener adds and removes to that fragment's registry. Callers then receive the host
 * activity's start, stop and destroy events. Creation goes through getOrCreateFragment, which
 * keeps a new fragment in a pending map until its asynchronous commit has run.
 */
package com.renrofen.libary.image.loader.lifecycle

import android.annotation.TargetApi
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object LifecycleHelper {


    private const val FRAGMENT_TAG = "com.new.lib.lifecycle.manager"

    /**
     * Fragments added but not yet committed, keyed by their manager.
     */
    private val pendingFragments = HashMap<FragmentManager, LifecycleManagerFragment>()

    private val mainHandler = Handler(Looper.getMainLooper())

    fun addListener(activity: FragmentActivity?, listener: LifecycleListener?) {
        val fragment: LifecycleManagerFragment? =
            getOrCreateFragment(activity?.supportFragmentManager)
        if (fragment != null) {
            val registry: ListenerRegistry? = fragment.getRegistry()
            registry?.addListener(listener)
        }
    }

    fun register(activity: FragmentActivity?, listener: LifecycleListener?) = addListener(activity, listener)

    fun removeListener(activity: FragmentActivity?, listener: LifecycleListener?) {
        if (listener != null) {
            val manager: FragmentManager? = activity?.supportFragmentManager
            // Looking up the fragment can create and add one when none exists yet; a null activity
            // or listener does nothing.
            val fragment: LifecycleManagerFragment? = getOrCreateFragment(manager)
            if (fragment != null) {
                val registry: ListenerRegistry? = fragment.getRegistry()
                registry?.removeListener(listener)
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun getOrCreateFragment(manager: FragmentManager?): LifecycleManagerFragment? {
        var fragment: Fragment? = null
        if (manager != null) {
            // findFragmentByTag misses a fragment whose commit has not run yet, so the pending map
            // stops two quick calls from adding two fragments.
            fragment = manager.findFragmentByTag(FRAGMENT_TAG) ?: pendingFragments[manager]
            if (fragment == null) {
                fragment = LifecycleManagerFragment()
                pendingFragments[manager] = fragment
                manager.beginTransaction().add(fragment, FRAGMENT_TAG)
                    .commitAllowingStateLoss()
                // Posted to the main looper after the commit is queued, so the entry is dropped
                // once the transaction has had its turn to run.
                mainHandler.post { pendingFragments.remove(manager) }
            }
        }
        // A tagged fragment of another type gives null.
        return if (fragment is LifecycleManagerFragment) fragment else null
    }
}
