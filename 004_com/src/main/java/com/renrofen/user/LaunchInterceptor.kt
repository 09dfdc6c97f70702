package com.renrofen.user

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.renrofen.jumpintercept.JumpInterceptorRegistry

/**
 * Asked before the main screen opens. The launch interceptors registered with
 * JumpInterceptorRegistry may answer with another page; that page is started instead and the
 * launch counts as taken over (true). With no answer, a login page the account's action handle
 * opens takes the launch over too; otherwise the caller goes on to the main screen.
 */
class LaunchInterceptor {

    fun intercept(context: Context?, data: Bundle?): Boolean {
        if (context == null) {
            return false
        }
        // With no answer, the account's action handle may open the entry screen's login page
        // (UserHandleImpl: no user stored and the FULLSCREEN_LOGIN_PAGE config allows it).
        val intent = JumpInterceptorRegistry.interceptJump(context, data)
            ?: return context is FragmentActivity && UserService.getInstance().getActionHandle().handleLogin(context)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return true
    }
}
