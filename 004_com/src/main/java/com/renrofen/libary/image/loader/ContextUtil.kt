/*
 * Decides whether a context can still host a load. Fragments and activities are judged by their
 * activity's isDestroyed, and a TintContextWrapper is unwrapped to the activity beneath it. Any
 * other context, such as the application, counts as alive.
 */
package com.renrofen.libary.image.loader

import android.annotation.TargetApi
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.ContextWrapper
import android.os.Build

import androidx.appcompat.widget.TintContextWrapper

/**
 * 对从 context 中对象是否还可用进行操作
 */
internal object ContextUtil {

    fun isAlive(context: Context?): Boolean = isContextAlive(context)

    /**
     * 判断给定的Context对象是否存活
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun isContextAlive(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        when {
            context is Fragment -> {
                return isActivityAlive(context.activity)
            }
            context is Activity -> {
                return isActivityAlive(context)
            }
            context is androidx.fragment.app.Fragment -> {
                return isActivityAlive(context.activity)
            }
            context is TintContextWrapper -> {
                return isActivityAlive(
                        findActivity(context)
                )
            }
            else -> {
                // Any other context is assumed alive, including a plain ContextWrapper around a
                // destroyed activity, since only TintContextWrapper is unwrapped.
                return true
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun isActivityAlive(activity: Activity?): Boolean {
        // isDestroyed exists from API 17, hence the TargetApi; an activity that is finishing but
        // not yet destroyed still counts as alive.
        return activity != null && !activity.isDestroyed
    }

    private fun findActivity(context: Context): Activity? {
        var ctx = context
        // Follows baseContext until an Activity appears; reaching a context that is not a
        // ContextWrapper gives null, which isActivityAlive reports as not alive.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }
}
