package com.renrofen.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.renrofen.jumpintercept.JumpInterceptorRegistry

/**
 * Asked before the main screen opens. The launch interceptors registered with
 * JumpInterceptorRegistry may answer with another page; that page is started instead and the
 * launch counts as taken over (true). With no answer the caller goes on to the main screen.
 */
class LaunchInterceptor {

    fun intercept(context: Context?, data: Bundle?): Boolean {
        if (context == null) {
            return false
        }
        val intent = JumpInterceptorRegistry.interceptJump(context, data) ?: return false
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return true
    }
}
