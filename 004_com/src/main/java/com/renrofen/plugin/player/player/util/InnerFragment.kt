/*
 * Adds a view-less fragment under a fixed tag to an activity's fragment manager, so that another
 * object can hear that page's resume, pause and destroy events. attach reuses a fragment already
 * found under the tag or adds a new one. detach drops the listener from that fragment. The
 * fragment relays its own lifecycle callbacks to the one listener it holds. For SpecialActivity
 * the fragment is placed in the child manager of its content fragment, so it follows that
 * fragment's lifecycle rather than the activity's.
 */
package com.renrofen.plugin.player.player.util

import android.content.Context
import androidx.fragment.app.Fragment
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.special.SpecialActivity
import java.lang.ref.WeakReference

/**
 * 无界面的 Fragment，把宿主页面的生命周期转发给监听者
 */
class InnerFragment : androidx.fragment.app.Fragment() {
    /**
     * The listener is held weakly so the fragment does not keep it alive; once the listener has
     * been collected, it simply receives no more callbacks.
     */
    private var activityListener: WeakReference<ActivityListener>? = null

    interface ActivityListener {
        fun onActivityDestroy()
        fun onActivityPause()
        fun onActivityResume()
    }

    fun setListener(listener: ActivityListener?): Fragment {
        // A null listener leaves any current one in place, while a non-null one replaces it, so
        // one fragment serves only the latest attached listener.
        if (listener != null) {
            activityListener = WeakReference(listener)
        }
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        TvLogHelper.debug(TAG, "onActivityDestroy()")
        activityListener?.get()?.onActivityDestroy()
        activityListener = null
    }

    override fun onPause() {
        super.onPause()
        TvLogHelper.debug(TAG, "onActivityPause()")
        activityListener?.get()?.onActivityPause()
    }

    override fun onResume() {
        super.onResume()
        TvLogHelper.debug(TAG, "onActivityResume()")
        activityListener?.get()?.onActivityResume()
    }

    fun removeListener(listener: ActivityListener?) {
        // Clears only when the given listener equals the held one; passing null also clears once
        // the weak reference has lost its target.
        if (activityListener?.get() == listener) {
            activityListener?.clear()
            activityListener = null
        }
    }

    companion object {
        const val TAG = "app:inner-fragment"

        private fun attachToManager(
            manager: androidx.fragment.app.FragmentManager?,
            listener: ActivityListener?
        ): Boolean {
            val fragment = manager?.findFragmentByTag(TAG)
            if (fragment is InnerFragment) {
                fragment.setListener(listener)
                return true
            }

            TvLogHelper.debug(TAG, "attachToActivity()")
            manager?.beginTransaction()
                ?.add(InnerFragment().setListener(listener), TAG)
                ?.commitAllowingStateLoss()

            // Runs the add immediately. The result is whether any pending operation ran, and a
            // null manager gives false.
            return manager?.executePendingTransactions() ?: false
        }

        @JvmStatic
        fun attach(context: Context?, listener: ActivityListener?): Boolean {
            if (context == null) {
                return false
            }

            return if (context is androidx.fragment.app.FragmentActivity) {
                if (context is SpecialActivity) {
                    attachToManager(
                        context.contentFragment.childFragmentManager,
                        listener
                    )
                } else {
                    attachToManager(
                        context.supportFragmentManager,
                        listener
                    )
                }
            } else {
                TvLogHelper.error(TAG, "attachToContext context != FragmentActivity")
                false
            }
        }

        @JvmStatic
        fun detach(context: Context?, listener: ActivityListener?) {
            if (context == null) {
                return
            }

            if (context is androidx.fragment.app.FragmentActivity) {
                val fragment = if (context is SpecialActivity) {
                    context.contentFragment.childFragmentManager?.findFragmentByTag(TAG)
                } else {
                    context.supportFragmentManager.findFragmentByTag(TAG)
                }

                if (fragment is InnerFragment) {
                    fragment.removeListener(listener)
                } else {
                    TvLogHelper.error(TAG, "detachToContext fragment is not InnerFragment")
                }
            } else {
                TvLogHelper.error(TAG, "detachToContext context != FragmentActivity")
            }
        }
    }
}
